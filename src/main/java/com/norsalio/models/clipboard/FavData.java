/*
 * Wraps the FavCoupons list; getCoupons returns null until the field is assigned.
 */
package com.norsalio.models.clipboard;

import java.util.List;

public class FavData {

    private List<FavCoupons> coupons;

    public List<FavCoupons> getCoupons() {
        return coupons;
    }

}
