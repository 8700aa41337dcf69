package com.norsalio.events;

public class SwappedPairEvent {

    boolean first;
    boolean second;

    public SwappedPairEvent(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }

    public boolean getSecond() {
        return second;
    }

    /**
     * This constructor sets only first; second stays false, Java's boolean default.
     */
    public SwappedPairEvent(boolean first) {
        this.first = first;
    }

    public boolean getFirst() {
        return first;
    }
}
