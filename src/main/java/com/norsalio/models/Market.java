/*
 * Stores five values passed to its constructor. Only the name, the two-letter code and the enabled
 * flag have getters, and enabled is the only field that can change afterwards.
 */
package com.norsalio.models;

public class Market {

    private String name;
    private String iso3Name;
    /**
     * The two-letter form, kept next to the three-letter iso3Name. Neither is checked for length.
     */
    private String iso2Name;
    private boolean enabled;
    private String flagName;

    public Market(String name, String iso3Name, String iso2Name, boolean enabled, String flagName) {
        this.name = name;
        this.iso3Name = iso3Name;
        this.iso2Name = iso2Name;
        this.enabled = enabled;
        this.flagName = flagName;
    }

    public String getName() {
        return name;
    }

    public String getIso2Name() {
        return iso2Name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
