package com.norsalio.events;

public class CouponCodeEvent {

    private String text;

    public CouponCodeEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
