package com.norsalio.sections.top50.model;

import com.norsalio.models.shops.Coupon;
import com.norsalio.models.shops.Shop;

/**
 * One entry of top_offers: a coupon paired with its shop, as in RecommendedOffer.
 */
public class TopOffer {

    public Coupon offer;
    public Shop shop;
}
