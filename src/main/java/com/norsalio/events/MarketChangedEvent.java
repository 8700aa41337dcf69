package com.norsalio.events;

public class MarketChangedEvent {

    private String text;

    public MarketChangedEvent(String text) {
        this.text = text;
    }
}
