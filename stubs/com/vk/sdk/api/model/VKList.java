// Stand-in for the VK SDK's com.vk.sdk.api.model.VKList: a list of the models an answer holds.
package com.vk.sdk.api.model;

import java.util.ArrayList;

public class VKList<T> extends ArrayList<T> {
}
