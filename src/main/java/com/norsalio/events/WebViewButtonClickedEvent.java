package com.norsalio.events;

import com.norsalio.models.shops.Coupon;

/**
 * Carries the coupon tied to a button click in a web view.
 */
public class WebViewButtonClickedEvent {

    private Coupon coupon;

    public WebViewButtonClickedEvent(Coupon coupon) {
        this.coupon = coupon;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    @Override
    public String toString() {
        // Relies on Coupon's own toString for the coupon part.
        return "OnWebViewButtonClickedEvent{" +
                "coupon=" + coupon +
                '}';
    }
}
