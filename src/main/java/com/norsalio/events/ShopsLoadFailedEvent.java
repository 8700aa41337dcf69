package com.norsalio.events;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries the error codes from a failed shop load.
 */
public class ShopsLoadFailedEvent {

    private List<Integer> errorCodes;

    public ShopsLoadFailedEvent(List<Integer> errorCodes) {
        this.errorCodes = errorCodes;
    }

    public List<Integer> getErrorCodes() {
        // Never returns null: a null list becomes a new empty ArrayList, otherwise the stored list
        // itself is returned.
        return errorCodes == null ? new ArrayList<Integer>() : errorCodes;
    }

    @Override
    public String toString() {
        return "OnShopsLoadFailedEvent{" +
                "errorCodes=" + errorCodes +
                '}';
    }
}
