/*
 * Holds a title and a flag fixed at construction. Only the title is exposed through a getter.
 */
package com.norsalio.events;

public class ShopVisitEvent {

    private String title;
    private boolean enabled;

    public ShopVisitEvent(String title, boolean enabled) {
        this.title = title;
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }
}
