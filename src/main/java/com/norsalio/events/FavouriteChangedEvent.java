/*
 * Carries a shop name, a favourite flag and a source string, all fixed at construction and stored
 * without null checks. Getters expose each value, and no setter changes them afterwards.
 */
package com.norsalio.events;

public class FavouriteChangedEvent {

    private String shopName;
    private boolean favourite;
    private String source;

    public FavouriteChangedEvent(String shopName, boolean favourite, String source) {
        this.shopName = shopName;
        this.favourite = favourite;
        this.source = source;
    }

    public String getShopName() {
        return shopName;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public String getSource() {
        return source;
    }
}
