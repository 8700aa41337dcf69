package com.norsalio.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.gson.Gson;
import com.norsalio.App;
import com.norsalio.models.PushOpenEvent;
import com.norsalio.models.Response;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Sends the device's push registration and the recorded push opens on its own worker thread, since
 * reading the advertising id blocks and is refused on the main thread.
 */
public class ApiConnectionService extends IntentService {

    private static final String ACTION_SAVE_PUSH_TOKEN = "com.norsalio.services.SAVE_PUSH_TOKEN";
    private static final String ACTION_SAVE_PUSH_OPEN_EVENTS = "com.norsalio.services.SAVE_PUSH_OPEN_EVENTS";

    public ApiConnectionService() {
        super("ApiConnectionService");
    }

    public static void savePushToken(Context context, String token) {
        Intent intent = new Intent(context, ApiConnectionService.class);
        intent.setAction(ACTION_SAVE_PUSH_TOKEN);
        intent.putExtra("PUSH_TOKEN", token);
        context.startService(intent);
    }

    /**
     * Adds the open to the queue under "PUSH_EVENTS_TO_SEND", then sends the queue.
     */
    public static void savePushOpenEvents(Context context, PushOpenEvent event) {
        ArrayList<PushOpenEvent> events = Hawk.get("PUSH_EVENTS_TO_SEND", new ArrayList<PushOpenEvent>());
        events.add(event);
        Hawk.put("PUSH_EVENTS_TO_SEND", events);

        savePushOpenEvents(context, events);
    }

    public static void savePushOpenEvents(Context context, ArrayList<PushOpenEvent> events) {
        Intent intent = new Intent(context, ApiConnectionService.class);
        intent.setAction(ACTION_SAVE_PUSH_OPEN_EVENTS);
        intent.putParcelableArrayListExtra("PUSH_EVENTS_TO_SEND", events);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (ACTION_SAVE_PUSH_TOKEN.equals(intent.getAction())) {
            sendPushToken(intent.getStringExtra("PUSH_TOKEN"));
        } else if (ACTION_SAVE_PUSH_OPEN_EVENTS.equals(intent.getAction())) {
            ArrayList<PushOpenEvent> events = intent.getParcelableArrayListExtra("PUSH_EVENTS_TO_SEND");
            sendPushOpenEvents(events);
        }
    }

    /**
     * On success IS_PUSH_TOKEN_SAVED_NEW is set, and IS_MAC_ADDRESS_SAVED too when a real MAC
     * address went with it; without one the token is sent again when Wi-Fi comes on.
     */
    private void sendPushToken(String token) {
        String macAddress = App.getDeviceStatus().getMacAddress();
        String advertisingId = null;
        try {
            advertisingId = App.getDeviceStatus().getAdvertisingId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            retrofit2.Response<Response> response = App.getInstance().createApi(this)
                    .setUserDeviceData(macAddress, Build.MODEL, advertisingId, token).execute();
            if (response.isSuccessful() && response.body().isStatus()) {
                Hawk.put("IS_PUSH_TOKEN_SAVED_NEW", true);
                if (macAddress != null && !macAddress.isEmpty() && !macAddress.equals("02:00:00:00:00:00")) {
                    Hawk.put("IS_MAC_ADDRESS_SAVED", true);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the opens as a JSON array of {time, checksum}. Once the server accepts them the queue
     * is dropped; otherwise it stays for the next attempt.
     */
    private void sendPushOpenEvents(ArrayList<PushOpenEvent> events) {
        try {
            retrofit2.Response<Response> response = App.getInstance().createApi(this)
                    .savePushOpenEvents(new Gson().toJson(events)).execute();
            if (response.isSuccessful() && response.body().isStatus()) {
                Hawk.delete("PUSH_EVENTS_TO_SEND");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
