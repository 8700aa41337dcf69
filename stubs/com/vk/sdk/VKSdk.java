// Stand-in for the VK SDK's com.vk.sdk.VKSdk (talks to no VK server). A login starts the VK login
// screen (VKServiceActivity) for a result; when that result comes back to onActivityResult it
// succeeds only if it is RESULT_OK and an account is signed in on this stand-in, otherwise the
// callback gets a cancelled VKError. No account is signed in by default.
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.model.VKApiUserFull;

public class VKSdk {
    /** The account the next login returns; a test signs an account in by setting it. */
    public static VKApiUserFull account;
    /** The signed-in account's email, if it shares one (null: the app asks the user for it). */
    public static String accountEmail;

    public static void login(Activity activity, String... scope) {
        Intent intent = new Intent(activity, VKServiceActivity.class);
        intent.putExtra("scope", scope);
        activity.startActivityForResult(intent, VKServiceActivity.VKServiceType.Authorization.getOuterCode());
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != VKServiceActivity.VKServiceType.Authorization.getOuterCode()) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && account != null) {
            VKAccessToken token = new VKAccessToken();
            token.userId = String.valueOf(account.id);
            token.email = accountEmail;
            callback.onResult(token);
        } else {
            callback.onError(new VKError(VKError.VK_CANCELED, "Canceled"));
        }
        return true;
    }
}
