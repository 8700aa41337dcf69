/*
 * Reads pending push-open events from Hawk under one key and trims more than ten down to five; a
 * missing entry comes back as null.
 */
package com.norsalio.helpers;

import com.norsalio.models.PushOpenEvent;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;

public class PushEventQueue {

    public static ArrayList<PushOpenEvent> loadPendingEvents() {
        ArrayList<PushOpenEvent> events = Hawk.get("PUSH_EVENTS_TO_SEND");
        // Too many stored events: keep only the five newest, newest first
        if(events != null && events.size() > 10) {
            ArrayList<PushOpenEvent> pushes = new ArrayList<>();
            // With 12 stored events, i runs from 11 down to 7, copying five in reverse order;
            // lists of 6 to 10 pass through untouched.
            for(int i = events.size() - 1; i > events.size() - 6; i--) pushes.add(events.get(i));
            events.clear();
            events.addAll(pushes);
        }
        return events;
    }

}
