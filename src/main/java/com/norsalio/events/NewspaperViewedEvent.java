package com.norsalio.events;

public class NewspaperViewedEvent {

    private String text;

    public NewspaperViewedEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
