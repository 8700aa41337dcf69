/*
 * Wraps a variation id whenever a decision or visit sets an experiment's variation.
 */
package com.optimizely.JSON;

public class OptimizelyVariation {
    private String variationId;

    public OptimizelyVariation(String variationId) {
        this.variationId = variationId;
    }

    public String getVariationId() {
        return variationId;
    }
}
