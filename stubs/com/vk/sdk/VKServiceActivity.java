// Stand-in for the VK SDK's com.vk.sdk.VKServiceActivity, the VK login screen: VKSdk.login starts it
// for a result under the Authorization outer code.
package com.vk.sdk;

import android.app.Activity;

public class VKServiceActivity extends Activity {

    public enum VKServiceType {
        Authorization(10485);

        private final int outerCode;

        VKServiceType(int outerCode) {
            this.outerCode = outerCode;
        }

        public int getOuterCode() {
            return outerCode;
        }
    }
}
