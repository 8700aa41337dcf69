/*
 * Carries one code string, fixed at construction and read through getCode.
 */
package com.norsalio.events;

public class CouponCodeEvent {

    private String code;

    public CouponCodeEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
