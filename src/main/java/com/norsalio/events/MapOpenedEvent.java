package com.norsalio.events;

import com.norsalio.models.shops.Coupon;
import com.norsalio.models.shops.Localization;

/**
 * Describes how a map was opened: a MapOpenSource, a coupon and a localization, reported together
 * by toString.
 */
public class MapOpenedEvent {

    private MapOpenSource source;
    private Localization localization;
    private Coupon coupon;

    @Override
    public String toString() {
        return "OnMapOpenedEvent{" +
                "source=" + source +
                ", coupon=" + coupon +
                ", localization=" + localization +
                '}';
    }

    /**
     * Source strings are not uniform: COUPON and DEAL print lower-case words, while SHOP_LIST
     * prints ShoplistOffline and COUPON_LIST prints CouponlistOffline, so code matching on
     * toString must use these exact values.
     */
    public enum MapOpenSource {
        COUPON {
            @Override
            public String toString() {
                return "coupon";
            }
        },
        DEAL {
            @Override
            public String toString() {
                return "deal";
            }
        },
        SHOP_LIST {
            @Override
            public String toString() {
                return "ShoplistOffline";
            }
        },
        COUPON_LIST {
            @Override
            public String toString() {
                return "CouponlistOffline";
            }
        }
    }
}
