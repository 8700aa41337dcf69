/*
 * Passes each tracked event to the DataManager, which keeps it in an in-memory list.
 */
package com.optimizely.tracking;

import com.optimizely.Optimizely;
import com.optimizely.data.DataManager;
import com.optimizely.data.PreferenceStore;

import org.json.JSONObject;

/**
 * Records every visitor event that is built.
 */
public class EventTracker {
    private final Optimizely optimizely;
    private final PreferenceStore preferenceStore;
    private final DataManager dataManager;

    public EventTracker(Optimizely optimizely, PreferenceStore preferenceStore, DataManager dataManager) {
        this.optimizely = optimizely;
        this.preferenceStore = preferenceStore;
        this.dataManager = dataManager;
    }

    /**
     * The event is stored as given, so the DataManager holds the same object and later changes to
     * it show up there.
     */
    public void track(JSONObject event) {
        dataManager.addEvent(event);
    }
}
