/*
 * Groups home shops under a category name. The name and the shop list are read-only here, while
 * the enabled flag can be changed through setEnabled.
 */
package com.norsalio.models;

import java.util.List;

public class HomeCategory {

    private String name;
    private boolean enabled;
    private List<HomeShop> shops;

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<HomeShop> getShops() {
        // Returns the list itself, so changes made through it affect this category. The list is
        // null if it was never set.
        return shops;
    }
}
