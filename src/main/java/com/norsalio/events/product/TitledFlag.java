package com.norsalio.events.product;

/**
 * Title and on/off state, fixed at construction; title may be null.
 */
public class TitledFlag {

    private String title;
    private boolean enabled;

    public TitledFlag(String title, boolean enabled) {
        this.title = title;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getTitle() {
        return title;
    }
}
