// Stand-in for Twitter Kit's com.twitter.sdk.android.core.identity.TwitterAuthClient: the email is
// the signed-in stand-in account's; without one (or without an email) the request fails.
package com.twitter.sdk.android.core.identity;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public void requestEmail(TwitterSession session, Callback<String> callback) {
        if (Twitter.account != null && Twitter.account.id == session.getUserId() && Twitter.account.email != null) {
            callback.success(new Result<>(Twitter.account.email));
        } else {
            callback.failure(new TwitterException("No email address for this account"));
        }
    }
}
