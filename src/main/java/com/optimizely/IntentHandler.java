package com.optimizely;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.optimizely.events.EventStore;
import com.optimizely.events.EventsManager;
import com.optimizely.events.LogService;
import com.optimizely.events.TimeSeriesEventsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the SDK's background I/O work for one intent at a time. Every store and flush uses the
 * components of the OptimizelyClient passed in.
 */
public class IntentHandler {
    OptimizelyClient optimizely;
    Context context;
    AlarmManager alarmManager;

    public IntentHandler(Context context, OptimizelyClient optimizely, AlarmManager alarmManager) {
        this.context = context;
        this.optimizely = optimizely;
        this.alarmManager = alarmManager;
    }

    /**
     * Switch between I/O intents, and call the correct handler method to deal with that intent
     */
    public void handleIntent(Intent intent) {
        // The action must be non-null, because switching on a null String throws
        // NullPointerException. An action that matches no case does nothing.
        String action = intent.getAction();
        optimizely.log(false, "Optimizely Logging", "Handling intent with action: %s", action);
        switch (action) {
            case "com.optimizely.io.action.FLUSH_EVENTS":
                flushEvents(optimizely.getEventIntents());
                break;
            case "com.optimizely.io.action.FLUSH_LOGS":
                flushLogs(optimizely.getLogService());
                break;
            case "com.optimizely.io.action.FLUSH_TS_EVENTS":
                flushTsEvents(optimizely.getErrorEvents());
                break;
            case "com.optimizely.io.action.STORE_EVENT":
                String event = intent.getStringExtra("com.optimizely.io.extra.EVENT");
                storeEvent(optimizely.getEventStore(), event);
                break;
            case "com.optimizely.io.action.STORE_LOG":
                String log = intent.getStringExtra("com.optimizely.io.extra.LOG");
                storeLog(optimizely.getEventStore(), log);
                break;
            case "com.optimizely.io.action.STORE_TS_EVENT":
                String ts = intent.getStringExtra("com.optimizely.io.extra.TS_EVENT");
                storeTsEvent(optimizely.getEventStore(), ts);
                break;
            case "com.optimizely.io.action.SCHEDULE":
                List<Pair<Integer, Intent>> intents = new ArrayList<>();
                // Distinct request codes keep the three PendingIntents apart. Scheduling again
                // with the same code and intent replaces the existing alarm instead of adding a
                // second one.
                intents.add(new Pair<>(1, OptlyIoService.getFlushEventsIntent(context)));
                intents.add(new Pair<>(2, OptlyIoService.getFlushTsEventsIntent(context)));
                intents.add(new Pair<>(3, OptlyIoService.getFlushLogsIntent(context)));
                scheduleAlarms(intents, alarmManager, context);
        }
    }

    /**
     * Schedules an alarm to repeat every 24 hours
     * Given a list of request codes and Intents, schedules services to be started periodically
     */
    void scheduleAlarms(List<Pair<Integer, Intent>> intents, AlarmManager alarmManager, Context context) {
        for (Pair<Integer, Intent> idIntent : intents) {
            setRepeatingAlarm(context, alarmManager, AlarmManager.INTERVAL_DAY, idIntent.second, idIntent.first);
        }
    }

    /**
     * Given an AlarmManager, build an inexact ELAPSED_REALTIME_WAKEUP repeating alarm that starts the intent's service.
     * Release candidates repeat every minute instead.
     */
    private void setRepeatingAlarm(Context context, AlarmManager alarmManager, long interval, Intent intent, int requestCode) {
        // Only a version string containing "rc" shortens the interval to one minute (60,000 ms).
        // "1.7.0" does not contain it, so the given interval is kept.
        if ("1.7.0".contains("rc")) {
            interval = 60000;
        }
        // With ELAPSED_REALTIME_WAKEUP the first trigger is a point in uptime, not a delay. For
        // INTERVAL_DAY (86,400,000 ms) it falls 24 hours after boot, so on a device that has been
        // up longer the alarm fires almost at once.
        alarmManager
                .setInexactRepeating(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        interval,
                        interval,
                        PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                );
    }

    /**
     * Tells the events manager to send its events
     */
    void flushEvents(EventsManager eventsManager) {
        eventsManager.sendEvents();
    }

    /**
     * Tells the log service to send its logs
     */
    void flushLogs(LogService logService) {
        logService.sendLogs();
    }

    /**
     * Tells the time series events manager to send its events
     */
    void flushTsEvents(TimeSeriesEventsManager timeSeriesEventsManager) {
        timeSeriesEventsManager.sendEvents();
    }

    /**
     * Inserts the event into the event store
     */
    void storeEvent(EventStore eventStore, String event) {
        long id = eventStore.insertEvent(event);
        // Only positive row ids are logged; any other result is dropped without a message.
        if (id > 0) {
            optimizely.logDebug(OptlyIoService.class.getSimpleName(), "Stored event with id %d", id);
        }
    }

    /**
     * Inserts the time series event into the event store
     */
    void storeTsEvent(EventStore eventStore, String event) {
        long id = eventStore.insertTsEvent(event);
        if (id > 0) {
            optimizely.logDebug(OptlyIoService.class.getSimpleName(), "Stored ts event with id %d", id);
        }
    }

    /**
     * Inserts the log into the event store
     */
    void storeLog(EventStore eventStore, String log) {
        long id = eventStore.insertLog(log);
        if (id > 0) {
            optimizely.logDebug(OptlyIoService.class.getSimpleName(), "Stored log with id %d", id);
        }
    }

    void flushEventStore() {
        optimizely.getEventStore().flush();
    }
}
