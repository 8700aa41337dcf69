package com.norsalio.models.shops;

/**
 * An offer paired with its shop. Both fields are public and may be null.
 */
@SuppressWarnings("unused")
public class RecommendedOffer {

    public Coupon offer;
    public Shop shop;
}
