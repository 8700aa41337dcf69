/*
 * Holds two image URL strings, medium and medium_hd, each with a plain getter and setter; both
 * start null.
 */
package com.norsalio.models.inspirations;

public class Images {

    String medium, medium_hd;

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public String getMedium_hd() {
        return medium_hd;
    }

    public void setMedium_hd(String medium_hd) {
        this.medium_hd = medium_hd;
    }
}
