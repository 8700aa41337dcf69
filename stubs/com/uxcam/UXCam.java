// Stand-in for UXCam's com.uxcam.UXCam session recording (not served here): it records nothing.
package com.uxcam;

public class UXCam {
    public static void startWithKey(String key) {
    }
}
