package com.norsalio.events;

/**
 * Carries one flag, passed in as isFirst and read back through getEnabled.
 */
public class ExtrasPresetEvent {

    boolean enabled;

    public ExtrasPresetEvent(boolean isFirst) {
        this.enabled = isFirst;
    }

    public boolean getEnabled() {
        return enabled;
    }

}
