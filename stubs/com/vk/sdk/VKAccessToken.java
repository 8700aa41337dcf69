// Stand-in for the VK SDK's com.vk.sdk.VKAccessToken.
package com.vk.sdk;

public class VKAccessToken {
    public String userId;
    public String email;
}
