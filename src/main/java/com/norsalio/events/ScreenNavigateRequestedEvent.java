package com.norsalio.events;

/**
 * Requests navigation to a screen identified by an integer view code.
 */
public class ScreenNavigateRequestedEvent {

    private int view;

    public ScreenNavigateRequestedEvent(int view) {
        this.view = view;
    }

    public int getView() {
        return view;
    }

    @Override
    public String toString() {
        // Prints the raw code, e.g. view=3.
        return "OnScreenNavigateRequestedEvent{" +
                "view=" + view +
                '}';
    }
}
