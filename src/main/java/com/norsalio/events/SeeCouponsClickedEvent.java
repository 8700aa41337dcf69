package com.norsalio.events;

public class SeeCouponsClickedEvent {

    private String text;

    public SeeCouponsClickedEvent(String text) {
        this.text = text;
    }
}
