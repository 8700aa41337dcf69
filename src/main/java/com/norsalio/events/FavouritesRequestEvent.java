package com.norsalio.events;

/**
 * Carries one text string for a favourites request, set only at construction.
 */
public class FavouritesRequestEvent {

    private String text;

    public FavouritesRequestEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
