/*
 * Describes one shop on the home screen. The id, name, logo and border colour are read-only
 * strings, and the favourite flag is the only value that can change, through setFavourite.
 */
package com.norsalio.models;

public class HomeShop {

    private String shop_id;
    private String shop_name;
    private String logo;
    private String border_color;
    private boolean is_favourite;

    public String getShop_id() {
        return shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getLogo() {
        return logo;
    }

    public String getBorder_color() {
        return border_color;
    }

    /**
     * Reads the is_favourite field, which starts as false until something sets it.
     */
    public boolean isFavourite() {
        return is_favourite;
    }

    public void setFavourite(boolean is_favourite) {
        this.is_favourite = is_favourite;
    }
}
