/*
 * Carries one newspaper id string that is set once and then only read.
 */
package com.norsalio.events;

public class NewspaperViewedEvent {

    private String newspaperId;

    public NewspaperViewedEvent(String newspaperId) {
        this.newspaperId = newspaperId;
    }

    public String getNewspaperId() {
        return newspaperId;
    }
}
