// Stand-in for the VK SDK's com.vk.sdk.api.VKResponse.
package com.vk.sdk.api;

public class VKResponse {
    public Object parsedModel;
}
