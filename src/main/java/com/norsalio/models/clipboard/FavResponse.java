/*
 * Top of the chain getData().getCoupons(); each step can return null.
 */
package com.norsalio.models.clipboard;

public class FavResponse {

    private FavData data;

    public FavData getData() {
        return data;
    }
}
