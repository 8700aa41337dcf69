/*
 * When Firebase issues a new instance token, it is first saved locally under PUSH_TOKEN and then
 * sent to the server through ApiConnectionService.
 */
package com.norsalio.connection.gcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.norsalio.services.ApiConnectionService;
import com.orhanobut.hawk.Hawk;

public class FirebaseIDListenerService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Hawk.put("PUSH_TOKEN", refreshedToken);

        ApiConnectionService.savePushToken(getApplicationContext(), refreshedToken);
    }
}
