/*
 * Collects event objects in a list guarded by the instance lock, so adds and reads from different
 * threads do not interleave.
 */
package com.optimizely.data;

import com.optimizely.Optimizely;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Keeps the visitor events built in this process.
 */
public class DataManager {
    private final Optimizely optimizely;
    private final List<JSONObject> events = new ArrayList<>();

    public DataManager(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    public synchronized void addEvent(JSONObject event) {
        events.add(event);
    }

    /**
     * Returns a copy, so callers can iterate over it while other threads keep adding events.
     */
    public synchronized List<JSONObject> getEvents() {
        return new ArrayList<>(events);
    }
}
