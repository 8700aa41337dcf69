package com.norsalio.events;

public class BooleanPairEvent {

    boolean first;
    boolean second;

    public BooleanPairEvent(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }

    /**
     * With this constructor, second keeps Java's default of false, so getSecond returns false.
     */
    public BooleanPairEvent(boolean first) {
        this.first = first;
    }

    public boolean getFirst() {
        return first;
    }

    public boolean getSecond() {
        return second;
    }
}
