package com.norsalio.events;

/**
 * Both flags are required; unlike SwappedPairEvent, there is no one-argument constructor.
 */
public class SwappedFlagsEvent {

    boolean first;
    boolean second;

    public SwappedFlagsEvent(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }

    public boolean getSecond() {
        return second;
    }

    public boolean getFirst() {
        return first;
    }
}
