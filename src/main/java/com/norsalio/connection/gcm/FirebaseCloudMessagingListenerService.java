/*
 * Receives data messages from Firebase Cloud Messaging and turns the JSON in their message entry
 * into a system notification. onMessageReceived passes the raw string to showNotification. That
 * method parses it, reads the text and checksum, and builds a tap intent that hands the full JSON
 * and the checksum to PushResolverActivity. Devices below Lollipop get a compat notification with
 * a large launcher icon; newer ones get a platform notification with a dedicated small icon and an
 * accent color.
 */
package com.norsalio.connection.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.norsalio.R;
import com.norsalio.ui.activities.PushResolverActivity;

public class FirebaseCloudMessagingListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Messages without a data payload are ignored. For a data message without a message key,
        // null is passed on and nothing is shown.
        if (message.getData().size() > 0) {
            String jsonString = message.getData().get("message");
            showNotification(jsonString);
        }
    }

    private void showNotification(String jsonString) {
        final Gson gson = new Gson();
        JsonObject jsonObject = null;
        // Malformed JSON is logged to Crashlytics and leaves jsonObject null. Gson also returns
        // null for a null or empty string, so every one of these cases ends without a
        // notification.
        try {
            jsonObject = gson.fromJson(jsonString, JsonObject.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        if (jsonObject == null) {
            return;
        }

        Log.e("PUSH", jsonObject.toString());

        // A JSON null message becomes empty text, while a JSON null checksum stays null and is
        // passed on as a null extra.
        String message = jsonObject.get("message").isJsonNull() ? "" : jsonObject.get("message").getAsString();
        String checksum = jsonObject.get("checksum").isJsonNull() ? null :jsonObject.get("checksum").getAsString();

        Intent notificationIntent = new Intent(this, PushResolverActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a PushResolverActivity already at the top of the task
        // and delivers the new intent to it instead of stacking another copy.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra("fromNotifications", true);
        notificationIntent.putExtra("EXTRA_PUSH_DATA_STRING", jsonObject.toString());
        notificationIntent.putExtra("EXTRA_PUSH_CHECKSUM", checksum);
        notificationIntent.setAction("NotificationService");

        // Every push shares request code 0. UPDATE_CURRENT therefore puts the latest extras on the
        // existing PendingIntent, and ONE_SHOT lets it fire only once.
        PendingIntent notificationPendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        Notification notification;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // The vibrate pattern starts with a 1000 ms wait and then alternates 1000 ms of
            // vibration and 1000 ms of pause, five entries in all.
            notification = new NotificationCompat.Builder(this)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(message)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setSound(alarmSound)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(notificationPendingIntent)
                    .setAutoCancel(true)
                    .setLargeIcon(bm)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message))
                    .build();
        } else {
            Notification.Builder builder = new Notification.Builder(this);
            builder
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(message)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setSound(alarmSound)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(notificationPendingIntent)
                    .setAutoCancel(true)
                    .setStyle(new Notification.BigTextStyle()
                            .bigText(message))
                    .setColor(ContextCompat.getColor(this, R.color.tab_bar_red));
            notification = builder.build();
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Because the id is fixed, each new push replaces the previous notification instead of
        // adding another one.
        notificationManager.notify(69, notification);
    }

}
