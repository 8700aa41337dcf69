package com.norsalio.events;

/**
 * Requests a coupon-list scroll reset, carrying a single flag read through getEnabled.
 */
public class CouponListScrollResetEvent {

    boolean enabled;

    public CouponListScrollResetEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
