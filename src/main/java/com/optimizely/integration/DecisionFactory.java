/*
 * Copies an experiment's id, active variation id, active flag and state into a plain decision
 * object. It also fans tracked events, with their decisions, out to each registered integration in
 * registration order.
 */
package com.optimizely.integration;

import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.Optimizely;
import com.optimizely.data.ExperimentRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds experiment decisions and tells the registered integrations about events.
 */
public class DecisionFactory {
    private final Optimizely optimizely;
    private final List<Integration> integrations = new ArrayList<>();

    public DecisionFactory(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    public static ExperimentDecision createDecision(ExperimentRepository repository, OptimizelyExperiment experiment) {
        ExperimentDecision decision = new ExperimentDecision();
        decision.experimentId = experiment.getExperimentId();
        // An experiment with no active variation yet gets a null variation id instead of a
        // NullPointerException.
        decision.variationId = experiment.getActiveVariation() != null ? experiment.getActiveVariation().getVariationId() : null;
        decision.active = experiment.isActive();
        decision.state = experiment.getState();
        return decision;
    }

    /**
     * Duplicates are not checked, so registering the same integration twice delivers each event to
     * it twice.
     */
    public void register(Integration integration) {
        integrations.add(integration);
    }

    /**
     * Integrations run on the caller's thread, and an exception from one stops delivery to the
     * ones after it.
     */
    public void trackEvent(String eventName, List<ExperimentDecision> decisions) {
        for (Integration integration : integrations) {
            integration.trackEvent(eventName, decisions);
        }
    }
}
