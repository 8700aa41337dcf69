// Stand-in for the VK SDK's com.vk.sdk.api.model.VKList. The app reads items with the obfuscated
// a(int), which is get(int).
package com.vk.sdk.api.model;

import java.util.ArrayList;

public class VKList<T> extends ArrayList<T> {

    public T a(int index) {
        return get(index);
    }
}
