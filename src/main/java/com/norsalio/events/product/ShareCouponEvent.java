package com.norsalio.events.product;

public class ShareCouponEvent {

    private String shareTarget;
    private String shareCount;

    public ShareCouponEvent(String shareTarget, String shareCount) {
        this.shareTarget = shareTarget;
        this.shareCount = shareCount;
    }

    public String getShareTarget() {
        return shareTarget;
    }

    public String getShareCount() {
        return shareCount;
    }
}
