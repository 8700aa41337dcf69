/*
 * Serializable holder of a shop type and a shop id, both fixed by the constructor. The shop name
 * starts null and is filled in later through setShopName.
 */
package com.norsalio.models;

import java.io.Serializable;

public class PushData implements Serializable {

    private String shopType;
    private String shopId;
    private String shopName;

    public PushData(String shopType, String shopId) {
        this.shopType = shopType;
        this.shopId = shopId;
    }

    public String getShopType() {
        return shopType;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    /**
     * The only setter, so the shop name is the one value that can change after construction.
     */
    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
}
