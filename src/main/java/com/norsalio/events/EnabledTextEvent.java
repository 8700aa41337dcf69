package com.norsalio.events;

/**
 * Pairs a flag with text; both are fixed at construction time.
 */
public class EnabledTextEvent {

    boolean enabled;
    String text;

    public EnabledTextEvent(boolean enabled, String text) {
        this.enabled = enabled;
        this.text = text;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public String getText() {
        return text;
    }
}
