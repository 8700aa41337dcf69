package com.norsalio.connection.gcm;

import com.c.a.g;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.norsalio.services.ApiConnectionService;

public class FirebaseIDListenerService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        g.a("PUSH_TOKEN", refreshedToken);

        ApiConnectionService.savePushToken(getApplicationContext(), refreshedToken);
    }
}
