package com.norsalio.events;

public class OfferCodeEvent {

    private String text;

    public OfferCodeEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
