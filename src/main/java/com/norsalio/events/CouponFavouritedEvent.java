/*
 * Reports a coupon that was favourited, classifying it as DEAL or COUPON from its open action type
 * when built.
 */
package com.norsalio.events;

import com.norsalio.models.shops.Coupon;

public class CouponFavouritedEvent {

    private Coupon coupon;
    private Coupon.ViewType viewType;

    public CouponFavouritedEvent(Coupon coupon) {
        this.coupon = coupon;
        // Same rule as CouponActivatedEvent: an exact match on "deal" gives DEAL, any other value
        // gives COUPON.
        this.viewType = coupon.getOpen_action_type().equals("deal") ? Coupon.ViewType.DEAL : Coupon.ViewType.COUPON;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    @Override
    public String toString() {
        return "OnCouponFavouritedEvent{" +
                "coupon=" + coupon +
                ", viewType=" + viewType +
                '}';
    }

}
