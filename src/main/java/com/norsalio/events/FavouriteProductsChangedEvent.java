/*
 * Holds one public boolean, assigned in the constructor and left open to change.
 */
package com.norsalio.events;

public class FavouriteProductsChangedEvent {

    public boolean enabled;

    public FavouriteProductsChangedEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
