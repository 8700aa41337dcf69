// Stand-in for UXCam's com.uxcam.UXCam session recording (not served here): it records nothing but
// the key a session was started with.
package com.uxcam;

public class UXCam {
    public static String startedWithKey;

    public static void startWithKey(String key) {
        startedWithKey = key;
    }
}
