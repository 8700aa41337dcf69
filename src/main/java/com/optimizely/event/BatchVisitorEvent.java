/*
 * Builds one visitor event for a group by collecting the repository's experiments that have an id,
 * an active variation, a visited count above zero and membership in groupId, then having
 * VisitorEventJson write the common fields plus one variation entry per experiment. toJsonString
 * calls buildJson, which both fills the JSON and hands it to the tracker, so each call records a
 * new event. getDecisions runs the same filter but turns each experiment into an
 * ExperimentDecision instead. When no experiment qualifies or population throws, the result is
 * null rather than an empty object.
 */
package com.optimizely.event;

import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.Optimizely;
import com.optimizely.integration.DecisionFactory;
import com.optimizely.integration.ExperimentDecision;
import com.optimizely.tracking.EventTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BatchVisitorEvent is used to encode experiment/variation id's of a group into a json visitor event.
 */
public class BatchVisitorEvent {
    private final Optimizely optimizely;
    private final String groupId;
    private final String eventName;
    private final EventTracker tracker;

    public BatchVisitorEvent(final Optimizely optimizely, final String groupId, final String eventName) {
        this.optimizely = optimizely;
        this.groupId = groupId;
        // A null event name becomes the empty string, so the batch JSON gets a string under the n
        // key.
        this.eventName = eventName != null ? eventName : "";
        // The tracker is looked up once from the instance's context at construction, and every
        // successful buildJson reuses it.
        tracker = optimizely.getDataStore(optimizely.getContext());
    }

    /**
     * Returns null when no experiment qualifies or when a JSONException is thrown while
     * populating; the populated object is passed to tracker.track before it is returned, so
     * calling this has a side effect.
     */
    protected JSONObject buildJson() {
        JSONObject visitor = null;

        final List<OptimizelyExperiment> activeExperiments = getActiveExperiments();
        if (!activeExperiments.isEmpty()) {
            visitor = new JSONObject();
            try {
                VisitorEventJson.populateBatchEvent(optimizely, groupId, eventName, activeExperiments, visitor);
                tracker.track(visitor);
            } catch (JSONException e) {
                // Dropping the partly filled object keeps callers from using an incomplete event;
                // if populateBatchEvent throws, track is not reached.
                visitor = null;
            }
        }

        return visitor;
    }

    /**
     * Checks every repository entry; for example, an experiment with a variation set but visited 0
     * times is left out. The returned list may be empty but is never null.
     */
    private List<OptimizelyExperiment> getActiveExperiments() {
        final List<OptimizelyExperiment> experiments = new ArrayList<>();
        for (Map.Entry<String, OptimizelyExperiment> kvp : optimizely.getExperimentRepository().getExperiments().entrySet()) {
            final OptimizelyExperiment experiment = kvp.getValue();
            if (experiment != null && experiment.getExperimentId() != null) {
                if (experiment.getActiveVariation() != null && experiment.getVisitedCount() > 0) {
                    boolean inGroup = optimizely.getExperimentRepository().isExperimentInGroup(groupId, experiment.getExperimentId());
                    if (inGroup) {
                        experiments.add(experiment);
                    }
                }
            }
        }
        return experiments;
    }

    /**
     * Uses the same filter as buildJson, so the decisions match the experiments a batch event
     * would report, but nothing is built or tracked here.
     */
    public List<ExperimentDecision> getDecisions() {
        final List<OptimizelyExperiment> experiments = getActiveExperiments();

        final List<ExperimentDecision> decisions = new ArrayList<>(experiments.size());
        for (OptimizelyExperiment experiment : experiments) {
            decisions.add(DecisionFactory.createDecision(optimizely.getExperimentRepository(), experiment));
        }

        return decisions;
    }

    public String toJsonString() {
        final JSONObject object = buildJson();
        return object != null ? object.toString() : null;
    }
}
