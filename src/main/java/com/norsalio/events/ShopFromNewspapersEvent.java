package com.norsalio.events;

public class ShopFromNewspapersEvent {

    private String text;

    public ShopFromNewspapersEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
