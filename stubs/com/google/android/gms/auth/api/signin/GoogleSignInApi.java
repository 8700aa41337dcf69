// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInApi. The
// sign-in intent names the (absent) Google sign-in screen; the app starts it for a result and hands
// the returned data to getSignInResultFromIntent, whose result is the account signed in on this
// stand-in, or unsuccessful (cancelled) when there is none, as by default.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {
    /** The account the next sign-in returns; a test signs an account in by setting it. */
    public static GoogleSignInAccount account;

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent().setClassName(client.getContext(), "com.google.android.gms.auth.api.signin.internal.SignInHubActivity");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(account);
    }
}
