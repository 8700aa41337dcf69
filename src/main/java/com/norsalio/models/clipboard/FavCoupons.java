/*
 * Pairs a coupon with its shop and a liked_as string; with no constructor or setter, every field
 * stays null unless assigned from outside the class.
 */
package com.norsalio.models.clipboard;

import com.norsalio.models.shops.Coupon;
import com.norsalio.models.shops.Shop;

public class FavCoupons {

    private Coupon coupon;
    private Shop shop;
    private String liked_as;

    public Coupon getCoupon() {
        return coupon;
    }

    public Shop getShop() {
        return shop;
    }

    public String getLiked_as() {
        return liked_as;
    }
}
