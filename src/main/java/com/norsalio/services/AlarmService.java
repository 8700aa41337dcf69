package com.norsalio.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.norsalio.App;

/**
 * Receives the broadcast every BaseActivity sends on creation, and the same broadcast from the
 * alarm set here. Each one sends the next batch of queued actions and sets the alarm again, so
 * the queue keeps draining while the app is not opened.
 */
public class AlarmService extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        App.getInstance().getActionReporter().flushActions();

        // The same request code and intent replace any alarm already set, so only one is pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
    }
}
