/*
 * Carries one success flag. isSuccess and getEnabled both return that same flag, because there is
 * no separate enabled field.
 */
package com.norsalio.events;

public class NewspapersLoadedEvent {

    private boolean success;

    public NewspapersLoadedEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean getEnabled() {
        return success;
    }
}
