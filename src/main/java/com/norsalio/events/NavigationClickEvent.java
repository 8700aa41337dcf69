package com.norsalio.events;

/**
 * Signals a navigation click by its type alone, with no fields.
 */
public class NavigationClickEvent {

    public NavigationClickEvent() {
    }
}
