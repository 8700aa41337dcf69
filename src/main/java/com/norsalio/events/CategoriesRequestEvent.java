package com.norsalio.events;

/**
 * Carries one text string for a categories request, set only at construction.
 */
public class CategoriesRequestEvent {

    private String text;

    public CategoriesRequestEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
