package com.norsalio.events;

/**
 * Carries one text string for a shop selection, set at construction.
 */
public class ShopSelectedEvent {

    String text;

    public ShopSelectedEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
