package com.norsalio.events;

/**
 * Generic carrier for one int; its meaning depends entirely on sender and subscriber.
 */
public class IntValueEvent {

    int value;

    public IntValueEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
