/*
 * Carries an unfavourited Coupon plus a view type derived from it at construction; the view type
 * is exposed only through toString.
 */
package com.norsalio.events;

import com.norsalio.models.shops.Coupon;

public class CouponUnfavouritedEvent {
    private Coupon.ViewType viewType;
    private Coupon coupon;

    public CouponUnfavouritedEvent(Coupon coupon) {
        this.coupon = coupon;
        // Only an open action type equal to "deal" (case-sensitive) gives DEAL; a null coupon or a
        // null action type throws NullPointerException here.
        viewType = coupon.getOpen_action_type().equals("deal") ? Coupon.ViewType.DEAL : Coupon.ViewType.COUPON;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    @Override
    public String toString() {
        return "OnCouponUnfavouritedEvent{" +
                "coupon=" + coupon +
                ", viewType=" + viewType +
                '}';
    }
}
