package com.norsalio.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.orhanobut.hawk.Hawk;


/**
 * Makes both Hawk.delete calls on any broadcast it gets, since the intent's action is not checked.
 */
public class UpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // drop the stored GCM registration and app rater flags
        Hawk.delete("GCMRegistered_NEW");
        Hawk.delete("app_rater_dontshowagain");
    }
}
