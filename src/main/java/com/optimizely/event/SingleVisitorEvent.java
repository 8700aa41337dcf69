/*
 * Serializes one experiment and its active variation as a visitor event, tracks it, and returns
 * the JSON text, or logs and returns null when population throws.
 */
package com.optimizely.event;

import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.Optimizely;
import com.optimizely.tracking.EventTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleVisitorEvent {
    private final Optimizely optimizely;
    private final OptimizelyExperiment experiment;
    private final EventTracker tracker;

    public SingleVisitorEvent(final Optimizely optimizely, final OptimizelyExperiment experiment) {
        this.optimizely = optimizely;
        this.experiment = experiment;
        tracker = optimizely.getDataStore(optimizely.getContext());
    }

    /**
     * Each call builds a fresh object and tracks it before converting it, so repeated calls track
     * repeated events; unlike the batch event, an experiment with no active variation still
     * produces output.
     */
    public String toJsonString() {
        final JSONObject visitorJson = new JSONObject();
        String jsonString;
        try {
            VisitorEventJson.populateSingleEvent(optimizely, experiment, visitorJson);
            tracker.track(visitorJson);
            jsonString = visitorJson.toString();
        } catch (JSONException e) {
            optimizely.logError(false, SingleVisitorEvent.class.getSimpleName(),
                    JSONException.class.getSimpleName(), "Error serializing visitor event to json", new Object[0]);
            jsonString = null;
        }

        return jsonString;
    }
}
