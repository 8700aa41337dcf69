/*
 * Seven on/off flags, one per app section, each read by an is-getter and written by a setter.
 */
package com.norsalio.models;

public class Module {

    /**
     * Package-private boolean fields default to false, so a section counts as off until its flag
     * is set; classes in com.norsalio.models can also set them directly.
     */
    boolean homescreen;
    boolean coupons;
    boolean newspapers;
    boolean inspirations;
    boolean clipboard;
    boolean search;
    boolean in_app;

    /**
     * The in_app flag keeps snake_case accessors, isIn_app and setIn_app, unlike the other flags.
     */
    public boolean isIn_app() {
        return in_app;
    }

    public void setIn_app(boolean in_app) {
        this.in_app = in_app;
    }

    public boolean isHomescreen() {
        return homescreen;
    }

    public void setHomescreen(boolean homescreen) {
        this.homescreen = homescreen;
    }

    public boolean isCoupons() {
        return coupons;
    }

    public boolean isNewspapers() {
        return newspapers;
    }

    public boolean isInspirations() {
        return inspirations;
    }

    public boolean isClipboard() {
        return clipboard;
    }

    public boolean isSearch() {
        return search;
    }

    public void setCoupons(boolean coupons) {
        this.coupons = coupons;
    }

    public void setNewspapers(boolean newspapers) {
        this.newspapers = newspapers;
    }

    public void setInspirations(boolean inspirations) {
        this.inspirations = inspirations;
    }

    public void setClipboard(boolean clipboard) {
        this.clipboard = clipboard;
    }

    public void setSearch(boolean search) {
        this.search = search;
    }
}
