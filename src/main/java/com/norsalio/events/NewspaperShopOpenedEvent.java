package com.norsalio.events;

public class NewspaperShopOpenedEvent {

    private String text;

    public NewspaperShopOpenedEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
