/*
 * Read-only content for one guide slide: an image, a title, a subtitle, a skip-button label and an
 * enabled flag. There are getters only and no constructor, so the values stay as the object was
 * filled.
 */
package com.norsalio.models;

public class HowTo {

    private String image;
    private String title;
    private String subtitle;
    private String skipButtonLabel;
    private boolean enabled;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSkipButtonLabel() {
        return skipButtonLabel;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
