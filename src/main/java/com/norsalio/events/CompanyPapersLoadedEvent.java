/*
 * Carries one flag, stored in a field named enabled but read back through isSuccess.
 */
package com.norsalio.events;

public class CompanyPapersLoadedEvent {

    private boolean enabled;

    public CompanyPapersLoadedEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSuccess() {
        return enabled;
    }
}
