// Stand-in for the Facebook SDK's com.facebook.FacebookSdk (not served here): it keeps what the app
// sets up and talks to no Facebook server.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static String applicationId;
    public static Context applicationContext;

    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
