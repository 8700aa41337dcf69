/*
 * Captures a click on a coupon's favourite control: the coupon, a shop, and a flag for adding
 * versus removing.
 */
package com.norsalio.events;

import com.norsalio.models.shops.Coupon;
import com.norsalio.models.shops.Shop;

public class CouponFavouriteClickedEvent {


    private Coupon coupon;
    private Shop shop;
    private boolean addingToFavourites;

    /**
     * addingToFavourites is true when adding and false when removing; all three values are stored
     * as passed, with no null checks.
     */
    public CouponFavouriteClickedEvent(Coupon coupon, Shop shop, boolean addingToFavourites) {
        this.coupon = coupon;
        this.shop = shop;
        this.addingToFavourites = addingToFavourites;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public Shop getShop() {
        return shop;
    }

    public boolean getAddingToFavourites() {
        return addingToFavourites;
    }

    @Override
    public String toString() {
        return "OnCouponFavouriteClickedEvent{" +
                "coupon=" + coupon +
                ", shop=" + shop +
                ", isAddingToFavourites=" + addingToFavourites +
                '}';
    }
}
