// Stand-in for the Facebook SDK's com.facebook.FacebookSdk (not served here): it talks to no Facebook
// server.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
    }

    public static void sdkInitialize(Context context) {
    }
}
