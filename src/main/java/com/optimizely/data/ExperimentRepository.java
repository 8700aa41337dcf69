package com.optimizely.data;

import android.provider.Settings;

import com.google.gson.Gson;
import com.optimizely.JSON.OptimizelyConfig;
import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.JSON.OptimizelyGoal;
import com.optimizely.JSON.OptimizelyVariation;
import com.optimizely.Optimizely;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the experiments, goals and config of the data file, and records the variations chosen
 * and seen.
 */
public class ExperimentRepository {
    private static final Gson gson = new Gson();

    private final Optimizely optimizely;
    private final ExperimentListener listener;
    private final Map<String, OptimizelyExperiment> experiments = new HashMap<>();
    private final Map<String, OptimizelyExperiment> experimentsById = new HashMap<>();
    private final List<OptimizelyGoal> goals = new ArrayList<>();
    private final Map<String, String> customTags = new HashMap<>();
    private OptimizelyConfig config;
    private String codeRevision;

    public ExperimentRepository(Optimizely optimizely, ExperimentListener listener) {
        this.optimizely = optimizely;
        this.listener = listener;
    }

    /**
     * Loads a data file: {"experiments": [...], "goals": [...], "config": {...}, "codeRevision": "..."},
     * field names as in the JSON model classes. Experiments are keyed by description and by id.
     */
    public void loadDataFile(String json) {
        DataFile dataFile = gson.fromJson(json, DataFile.class);
        experiments.clear();
        experimentsById.clear();
        goals.clear();
        for (OptimizelyExperiment experiment : dataFile.experiments) {
            experiments.put(experiment.getDescription(), experiment);
            experimentsById.put(experiment.getExperimentId(), experiment);
        }
        goals.addAll(dataFile.goals);
        config = dataFile.config;
        codeRevision = dataFile.codeRevision;
    }

    public Map<String, OptimizelyExperiment> getExperiments() {
        return experiments;
    }

    public Map<String, OptimizelyExperiment> getExperimentsById() {
        return experimentsById;
    }

    public List<OptimizelyGoal> getGoals() {
        return goals;
    }

    /**
     * The user has seen the variation: it becomes the active one and the visit is counted.
     */
    public void trackExperiment(String experimentId, String variationId) {
        OptimizelyExperiment experiment = experimentsById.get(experimentId);
        if (experiment == null) {
            optimizely.log(true, "OptimizelyExperiments", "Tracked unknown experiment %1$s", experimentId);
            return;
        }
        experiment.setActiveVariation(new OptimizelyVariation(variationId));
        experiment.setVisitedCount(experiment.getVisitedCount() + 1);
        listener.onExperimentVisited(experiment);
    }

    /**
     * The variation chosen for the experiment becomes its active one.
     */
    public void storeDecision(String experimentId, String variationId) {
        OptimizelyExperiment experiment = experimentsById.get(experimentId);
        if (experiment == null) {
            optimizely.log(true, "OptimizelyExperiments", "Decision for unknown experiment %1$s", experimentId);
            return;
        }
        experiment.setActiveVariation(new OptimizelyVariation(variationId));
    }

    /**
     * An experiment is in a goal's group when the goal (its id is the group id) lists it.
     */
    public boolean isExperimentInGroup(String groupId, String experimentId) {
        for (OptimizelyGoal goal : goals) {
            if (goal.getId() != null && Long.toString(goal.getId()).equals(groupId)) {
                return goal.getExperimentIds().contains(experimentId);
            }
        }
        return false;
    }

    public String getCodeRevision() {
        return codeRevision;
    }

    public Map<String, String> getCustomTags() {
        return customTags;
    }

    public String getDeviceId() {
        return Settings.Secure.getString(optimizely.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public OptimizelyConfig getConfig() {
        return config;
    }

    private static class DataFile {
        List<OptimizelyExperiment> experiments;
        List<OptimizelyGoal> goals;
        OptimizelyConfig config;
        String codeRevision;
    }
}
