package com.norsalio.events;

public class MarketSelectEvent {

    private String text;

    public MarketSelectEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
