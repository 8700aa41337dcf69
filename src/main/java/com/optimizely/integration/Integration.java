package com.optimizely.integration;

import java.util.List;

/**
 * A third-party integration, told about every conversion event with the experiments it counts for.
 */
public interface Integration {
    void trackEvent(String eventName, List<ExperimentDecision> decisions);
}
