// Stand-in for Twitter Kit's com.twitter.sdk.android.core.identity.TwitterLoginButton: a click starts
// the (absent) Twitter login screen for result 140; the result handed back to onActivityResult
// succeeds only if it is RESULT_OK and an account is signed in on the stand-in (Twitter.account),
// otherwise the callback fails as cancelled.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {
    static final int REQUEST_CODE = 140;

    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent().setClassName(getContext(), "com.twitter.sdk.android.core.identity.OAuthActivity");
                ((Activity) getContext()).startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && Twitter.account != null) {
            callback.success(new Result<>(new TwitterSession(Twitter.account.id)));
        } else {
            callback.failure(new TwitterException("Login cancelled"));
        }
    }
}
