/*
 * Records a coupon activation with redirect and sound flags, deriving the view type from the
 * coupon's open action type at construction.
 */
package com.norsalio.events;

import com.norsalio.models.shops.Coupon;

public class CouponActivatedEvent {

    private Coupon coupon;
    private boolean withRedirect;
    private boolean playSound;
    private Coupon.ViewType viewType;

    public CouponActivatedEvent(Coupon coupon, boolean withRedirect, boolean playSound) {
        this.coupon = coupon;
        this.withRedirect = withRedirect;
        this.playSound = playSound;
        // Case-sensitive match: only "deal" gives DEAL, so "Deal" or "coupon" give COUPON; a null
        // coupon or action type throws NullPointerException.
        this.viewType = coupon.getOpen_action_type().equals("deal") ? Coupon.ViewType.DEAL : Coupon.ViewType.COUPON;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    @Override
    public String toString() {
        return "OnCouponActivatedEvent{" +
                "coupon=" + coupon +
                ", withRedirect=" + withRedirect +
                ", playSound=" + playSound +
                ", viewType=" + viewType +
                '}';
    }
}
