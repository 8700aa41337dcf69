/*
 * Reports the SDK version as a fixed string.
 */
package com.optimizely;

public class SdkInfo {
    public static String getSdkVersion() {
        return "1.7.0";
    }
}
