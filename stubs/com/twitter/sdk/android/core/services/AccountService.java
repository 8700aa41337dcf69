// Stand-in for Twitter Kit's com.twitter.sdk.android.core.services.AccountService: answers with the
// signed-in stand-in account (Twitter.account) when the session is that account's.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

public class AccountService {
    private final TwitterSession session;

    public AccountService(TwitterSession session) {
        this.session = session;
    }

    /**
     * This stub calls back at once on this thread, not later as Twitter Kit does, and both flags
     * are ignored.
     */
    public void verifyCredentials(Boolean includeEntities, Boolean skipStatus, Callback<User> callback) {
        User user = Twitter.account;
        if (user != null && user.id == session.getUserId()) {
            callback.success(new Result<>(user));
        } else {
            callback.failure(new TwitterException("401 Unauthorized"));
        }
    }
}
