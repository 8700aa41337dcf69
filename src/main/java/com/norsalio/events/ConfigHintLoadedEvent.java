package com.norsalio.events;

import com.norsalio.models.searchModels.SearchDatabase;

/**
 * Reports the outcome of a hint-config load: an error flag and, when given, the SearchDatabase it
 * produced.
 */
public class ConfigHintLoadedEvent {

    // is error or success
    boolean error;

    SearchDatabase searchDatabase;

    public ConfigHintLoadedEvent(boolean isError, SearchDatabase searchDatabase) {
        this.error = isError;
        this.searchDatabase = searchDatabase;
        this.toString();
    }

    /**
     * Leaves searchDatabase null, so getSearchDatabase returns null for events built this way.
     */
    public ConfigHintLoadedEvent(boolean isError) {
        this.error = isError;
    }


    public SearchDatabase getSearchDatabase() {
        return searchDatabase;
    }

    public boolean getError() {
        return this.error;
    }

    @Override
    public String toString() {
        return "OnConfigHintLoadedEvent{" +
                "isError=" + error +
                ", searchDatabase=" + searchDatabase +
                '}';
    }
}
