/*
 * Logs an info line with the experiment id and its active variation id each time a visit is
 * reported.
 */
package com.optimizely.data;

import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.Optimizely;

/**
 * Told by the experiment repository when the user sees an experiment.
 */
public class ExperimentListener {
    private final Optimizely optimizely;

    public ExperimentListener(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    /**
     * Expects the active variation to be set already; ExperimentRepository.trackExperiment sets it
     * just before calling here.
     */
    public void onExperimentVisited(OptimizelyExperiment experiment) {
        optimizely.logInfo("OptimizelyExperiments", "Experiment %1$s visited with variation %2$s",
                experiment.getExperimentId(), experiment.getActiveVariation().getVariationId());
    }
}
