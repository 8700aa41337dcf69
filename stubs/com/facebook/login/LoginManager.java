// Stand-in for the Facebook SDK's com.facebook.login.LoginManager. A login starts the (absent)
// Facebook login screen for a result; when that result comes back through the CallbackManager, the
// login succeeds only if the result is RESULT_OK and an account is signed in on this stand-in,
// otherwise it ends on the callback's cancel path. No account is signed in by default.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    /** Request code of the login screen. */
    public static final int REQUEST_CODE = 0xface;

    /**
     * The account the next login returns: its Graph "me" profile (id, name, email, first_name, ...).
     * A test signs an account in by setting it; null means no account.
     */
    public static JSONObject account;

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
        // Nothing is kept between logins.
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && account != null) {
                    callback.onSuccess(new LoginResult(new AccessToken(account)));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent().setClassName(activity, "com.facebook.FacebookActivity");
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
