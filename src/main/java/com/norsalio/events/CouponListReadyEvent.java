package com.norsalio.events;

/**
 * Signals a ready coupon list, carrying one text string set at construction.
 */
public class CouponListReadyEvent {

    String text;

    public CouponListReadyEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
