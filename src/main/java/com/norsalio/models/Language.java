/*
 * Pairs an int resource ID with a display name and a short name; with no setters, all three stay
 * as given to the constructor.
 */
package com.norsalio.models;

public class Language {
    private int resourceID;
    private String name;
    private String shortName;

    public Language(int resourceID, String name, String shortName) {
        this.resourceID = resourceID;
        this.name = name;
        this.shortName = shortName;
    }

    public int getResourceID() {
        return resourceID;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }
}
