package com.norsalio.events;

/**
 * Requests a shop load with a show-progress-bar flag.
 */
public class ShopsLoadRequestEvent {

    /**
     * No getter exists; the flag is visible only in toString.
     */
    private boolean showProgressbar;

    public ShopsLoadRequestEvent(boolean showProgressbar) {
        this.showProgressbar = showProgressbar;
    }

    @Override
    public String toString() {
        return "OnShopsLoadRequestEvent{" +
                "showProgressbar=" + showProgressbar +
                '}';
    }
}
