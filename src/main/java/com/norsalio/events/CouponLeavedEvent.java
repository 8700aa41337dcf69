package com.norsalio.events;

/**
 * Signals leaving a coupon; it has no fields and prints an empty body.
 */
public class CouponLeavedEvent {

    @Override
    public String toString() {
        return "OnCouponLeavedEvent{" +
                '}';
    }
}
