/*
 * Builds the intents that start the I/O service, one action string per kind of work, and handles
 * each intent by passing it to a freshly built IntentHandler.
 */
package com.optimizely;

import android.app.AlarmManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Background service that stores and flushes the SDK's events, time-series events and logs, one
 * intent at a time, through an IntentHandler bound to the OptimizelyClient.
 */
public class OptlyIoService extends IntentService {

    public OptlyIoService() {
        super("OptlyIoService");
    }

    /**
     * IntentService calls this on its worker thread for one intent at a time. Each intent gets a
     * new handler built from the client that initialize returns for the application context,
     * together with the alarm service.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        new IntentHandler(this, OptimizelyClient.initialize(getApplicationContext()),
                (AlarmManager) getSystemService(Context.ALARM_SERVICE)).handleIntent(intent);
    }

    /**
     * Flush intents carry only an action and no extra.
     */
    public static Intent getFlushEventsIntent(Context context) {
        return new Intent(context, OptlyIoService.class).setAction("com.optimizely.io.action.FLUSH_EVENTS");
    }

    public static Intent getFlushLogsIntent(Context context) {
        return new Intent(context, OptlyIoService.class).setAction("com.optimizely.io.action.FLUSH_LOGS");
    }

    public static Intent getFlushTsEventsIntent(Context context) {
        return new Intent(context, OptlyIoService.class).setAction("com.optimizely.io.action.FLUSH_TS_EVENTS");
    }

    /**
     * Store intents carry their JSON payload as a string extra. Events, time-series events and
     * logs each use their own extra key, so a payload put under the wrong key is not found with
     * its action.
     */
    public static Intent createEventIntent(Context context, String payload) {
        return new Intent(context, OptlyIoService.class).setAction("com.optimizely.io.action.STORE_EVENT")
                .putExtra("com.optimizely.io.extra.EVENT", payload);
    }

    public static Intent createTimeSeriesIntent(Context context, String json) {
        return new Intent(context, OptlyIoService.class).setAction("com.optimizely.io.action.STORE_TS_EVENT")
                .putExtra("com.optimizely.io.extra.TS_EVENT", json);
    }

    /**
     * LogService.logIntent builds the JSON entry it passes here.
     */
    public static Intent createLogIntent(Context context, String json) {
        return new Intent(context, OptlyIoService.class).setAction("com.optimizely.io.action.STORE_LOG")
                .putExtra("com.optimizely.io.extra.LOG", json);
    }
}
