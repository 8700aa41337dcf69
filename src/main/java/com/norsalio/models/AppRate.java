/*
 * Read-only rating-prompt settings: an on/off flag, a delay counted in days, and a text.
 */
package com.norsalio.models;

public class AppRate {

    /**
     * With no setters or constructor, these keep Java defaults (false, 0, null) unless filled from
     * outside this class, for example by reflection.
     */
    private boolean enable;
    private int delayInDays;
    private String text;

    public boolean isEnable() {
        return enable;
    }

    public int getDelayInDays() {
        return delayInDays;
    }

    public String getText() {
        return text;
    }
}
