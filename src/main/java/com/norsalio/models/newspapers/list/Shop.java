/*
 * Read-only shop details: id, name, logo, border colour and whether coupons are available. There
 * is no constructor or setter.
 */
package com.norsalio.models.newspapers.list;

public class Shop {

    private String id;
    private String name;
    private String logo;
    private String border_color;
    private boolean coupons_available;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getBorder_color() {
        return border_color;
    }

    /**
     * Reads coupons_available, which is false unless it was set when the object was filled.
     */
    public boolean isCouponsAvailable() {
        return coupons_available;
    }
}
