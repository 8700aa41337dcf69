package com.optimizely.JSON;

/**
 * An experiment of the data file. The active variation and the visit count come with it and are set
 * again as the user is bucketed and sees the experiment.
 */
public class OptimizelyExperiment {
    private String experimentId;
    private String description;
    private boolean active;
    private String state = "";
    private OptimizelyVariation activeVariation;
    private int visitedCount;

    public String getExperimentId() {
        return experimentId;
    }

    public String getDescription() {
        return description;
    }

    public boolean isActive() {
        return active;
    }

    public String getState() {
        return state;
    }

    public OptimizelyVariation getActiveVariation() {
        return activeVariation;
    }

    public void setActiveVariation(OptimizelyVariation activeVariation) {
        this.activeVariation = activeVariation;
    }

    public int getVisitedCount() {
        return visitedCount;
    }

    public void setVisitedCount(int visitedCount) {
        this.visitedCount = visitedCount;
    }
}
