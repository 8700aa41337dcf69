package com.norsalio.events;

public class HowtoSlideViewedDupEvent {

    private int slide;

    public HowtoSlideViewedDupEvent(int slide) {
        this.slide = slide;
    }

    public int getSlide() {
        return slide;
    }

    /**
     * toString uses the OnHowtoSlideViewedEvent label, so its log lines match
     * HowtoSlideViewedEvent's.
     */
    @Override
    public String toString() {
        return "OnHowtoSlideViewedEvent{" +
                "slide=" + slide +
                '}';
    }
}
