// Stand-in for the VK SDK's com.vk.sdk.api.model.VKApiUserFull. The app reads the user id under its
// obfuscated name H.
package com.vk.sdk.api.model;

public class VKApiUserFull {
    public int H;
    public String first_name;
    public String last_name;
    public String photo_200;
}
