/*
 * Holds a city's name and its coordinates as strings, with no constructor or setter for them. An
 * enabled flag is the one field callers can change, through setEnabled.
 */
package com.norsalio.models;

public class City {

    private String name;
    private String lat;
    private String lng;
    private boolean enabled;

    public String getName() {
        return name;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
