/*
 * Goal entry of the data file, filled by Gson. ExperimentRepository matches the id, which may be
 * null, as a group id and then searches the goal's experiment id list.
 */
package com.optimizely.JSON;

import java.util.List;

public class OptimizelyGoal {
    private Long id;
    private String type;
    private String event;
    private List<String> elementIds;
    private List<String> experimentIds;

    public Long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getEvent() {
        return event;
    }

    public List<String> getElementIds() {
        return elementIds;
    }

    public List<String> getExperimentIds() {
        return experimentIds;
    }
}
