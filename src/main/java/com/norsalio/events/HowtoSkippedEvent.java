package com.norsalio.events;

/**
 * Holds the how-to slide number at which skipping happened.
 */
public class HowtoSkippedEvent {

    private int slide;

    public HowtoSkippedEvent(int slide) {
        this.slide = slide;
    }

    public int getSlide() {
        return slide;
    }

    @Override
    public String toString() {
        // Prints the OnHowtoSlideViewedEvent label, the same one HowtoSlideShownEvent uses.
        return "OnHowtoSlideViewedEvent{" +
                "slide=" + slide +
                '}';
    }
}
