/*
 * Holds one code string that has a getter but no setter.
 */
package com.norsalio.models;

public class CouponCode {

    private String code;

    public String getCode() {
        return code;
    }
}
