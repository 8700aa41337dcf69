// Stand-in for the VK SDK's com.vk.sdk.api.model.VKApiUserFull: the user's id, names and photo.
package com.vk.sdk.api.model;

public class VKApiUserFull {
    public int id;
    public String first_name;
    public String last_name;
    public String photo_200;
}
