package com.norsalio.events;

/**
 * Records that a screen, named by a string, was seen.
 */
public class ScreenSeenEvent {

    private String screen;

    public ScreenSeenEvent(String screen) {
        this.screen = screen;
    }

    public String getScreen() {
        return screen;
    }

    @Override
    public String toString() {
        // Quotes the name, so a null screen prints screen='null'.
        return "OnScreenSeenEvent{" +
                "screen='" + screen + '\'' +
                '}';
    }
}
