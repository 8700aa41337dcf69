// Stand-in for the Google conversion-tracking SDK's com.google.ads.conversiontracking.InstallReceiver
// (not served here): it records each install-referrer intent it is given in the static list received.
package com.google.ads.conversiontracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class InstallReceiver extends BroadcastReceiver {
    public static final List<Intent> received = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        received.add(intent);
    }
}
