// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterSession.
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final long userId;

    /**
     * Takes only the user id; Twitter Kit's constructor also takes an auth token and a user name.
     */
    public TwitterSession(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
