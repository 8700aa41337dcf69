// Stand-in for the VK SDK's com.vk.sdk.api.VKError. The app reads the fields under their
// obfuscated names: b is the error code, e the error message.
package com.vk.sdk.api;

public class VKError {
    public static final int VK_CANCELED = -102;

    public int b;
    public String e;

    public VKError(int errorCode, String errorMessage) {
        this.b = errorCode;
        this.e = errorMessage;
    }
}
