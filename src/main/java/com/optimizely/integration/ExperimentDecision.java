/*
 * Plain snapshot of one experiment's decision, filled by DecisionFactory.createDecision.
 */
package com.optimizely.integration;

public class ExperimentDecision {
    public String experimentId;
    public String variationId;
    public boolean active;
    public String state;
}
