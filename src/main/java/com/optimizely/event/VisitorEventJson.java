/*
 * Writes the fields of a visitor event into a caller-supplied JSONObject, either for one
 * experiment or for a list of experiments in a group. Both entry points first call addCommonFields
 * for the user id, project id, device id, time, anonymization flag and source, then set the event
 * name under n and a value under g[], then one x-prefixed key per experiment holding its variation
 * id. The passed object is changed in place and any JSONException goes back to the caller.
 */
package com.optimizely.event;

import com.optimizely.JSON.OptimizelyConfig;
import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.JSON.OptimizelyVariation;
import com.optimizely.Optimizely;
import com.optimizely.SdkInfo;
import com.optimizely.device.DeviceInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class VisitorEventJson {

    /**
     * Populates a JSONObject with fields for a single experiment.
     */
    static void populateSingleEvent(final Optimizely optimizely, final OptimizelyExperiment experiment,
                            final JSONObject json) throws JSONException {
        addCommonFields(optimizely, json);

        json.put("n", "visitor-event");
        // In the single form g[] holds the experiment id, whereas populateBatchEvent puts the
        // group id there.
        json.put("g[]", experiment.getExperimentId());
        // The key is x followed by the id, so experiment 123 is written as x123.
        final String experimentVisitorKey = "x" + experiment.getExperimentId();

        final OptimizelyVariation optimizelyVariation = experiment.getActiveVariation();
        // A missing variation or variation id is written as the literal string "null", not JSON
        // null, so the key is still present.
        final String visitorVariationId = optimizelyVariation != null && optimizelyVariation.getVariationId() != null ?
                optimizelyVariation.getVariationId() : "null";

        json.put(experimentVisitorKey, visitorVariationId);
    }

    /**
     * Populates a json event object with experiment and variation fields for a batch of experiments.
     */
    static void populateBatchEvent(Optimizely optimizely, String groupId, String eventName,
                                   List<OptimizelyExperiment> experiments, JSONObject visitor) throws JSONException {
        addCommonFields(optimizely, visitor);
        // BatchVisitorEvent replaces a null name with the empty string before passing it here.
        visitor.put("n", eventName);
        visitor.put("g[]", groupId);
        // Two experiments with the same id would write the same key, the later overwriting the
        // earlier; an empty list writes only the common, n and g[] fields.
        for (final OptimizelyExperiment experiment : experiments) {
            final String experimentVisitorKey = "x" + experiment.getExperimentId();
            final OptimizelyVariation optimizelyVariation = experiment.getActiveVariation();
            final String visitorVariationId = optimizelyVariation != null && optimizelyVariation.getVariationId() != null ?
                    optimizelyVariation.getVariationId() : "null";
            visitor.put(experimentVisitorKey, visitorVariationId);
        }
    }

    private static void addCommonFields(final Optimizely optimizely, final JSONObject visitor) throws JSONException {
        final OptimizelyConfig optimizelyConfig = optimizely.getExperimentRepository().getConfig();

        final boolean hasConfig = optimizelyConfig != null;

        // The value under u is oeu- followed by the id returned by loadOrCreateUserId.
        visitor.put("u", "oeu-" + optimizely.loadOrCreateUserId(optimizely.getContext()));
        // p is added only when the lookup returns non-null, so events without it lack the key
        // entirely.
        if (optimizely.getPpid(optimizely.getContext()) != null) {
            visitor.put("p", optimizely.getPpid(optimizely.getContext()));
        }
        visitor.put("a", optimizely.getProjectId());
        visitor.put("d", optimizely.getExperimentRepository().getDeviceId());
        // Whole seconds as a string, truncated by integer division: 1234567 ms becomes "1234".
        visitor.put("time", Long.toString(System.currentTimeMillis() / 1000));
        // Without a config y is false, and the short-circuit keeps isIpAnonymization from being
        // called on null.
        visitor.put("y", hasConfig && optimizelyConfig.isIpAnonymization());
        // src is the platform and the SDK version joined by a colon.
        visitor.put("src", String.format("%s:%s", DeviceInfo.getPlatform(), SdkInfo.getSdkVersion()));
    }
}
