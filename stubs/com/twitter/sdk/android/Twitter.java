// Stand-in for Twitter Kit's com.twitter.sdk.android.Twitter (not served here). The stand-in's
// Twitter knows one account at most: the one a test signs in; none by default.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

public class Twitter {
    /**
     * The account the next login returns (its id, name, profileImageUrl and email). A test signs an
     * account in by setting it; null means no account, and a login then fails as cancelled.
     */
    public static User account;

    public static TwitterApiClient getApiClient(TwitterSession session) {
        return new TwitterApiClient(session);
    }
}
