package com.norsalio.events;

public class HowtoSlideShownEvent {

    private int slide;

    public HowtoSlideShownEvent(int slide) {
        this.slide = slide;
    }

    public int getSlide() {
        return slide;
    }

    /**
     * toString uses the OnHowtoSlideViewedEvent label, so its log lines match
     * HowtoSkippedEvent's.
     */
    @Override
    public String toString() {
        return "OnHowtoSlideViewedEvent{" +
                "slide=" + slide +
                '}';
    }
}
