// Stand-in for the VK SDK's com.vk.sdk.api.VKRequest. It answers "users.get" (the only method the
// app calls) for the signed-in stand-in account, VKSdk.account; without one the request fails.
package com.vk.sdk.api;

import com.vk.sdk.VKSdk;
import com.vk.sdk.api.model.VKApiUserFull;
import com.vk.sdk.api.model.VKList;

public class VKRequest {
    private final String methodName;
    private final VKParameters parameters;

    public VKRequest(String methodName, VKParameters parameters) {
        this.methodName = methodName;
        this.parameters = parameters;
    }

    public void executeWithListener(VKRequestListener listener) {
        if (!"users.get".equals(methodName) || VKSdk.account == null) {
            listener.onError(new VKError(5, "User authorization failed"));
            return;
        }
        VKList<VKApiUserFull> users = new VKList<>();
        users.add(VKSdk.account);
        VKResponse response = new VKResponse();
        response.parsedModel = users;
        listener.onComplete(response);
    }

    public static abstract class VKRequestListener {

        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }
    }
}
