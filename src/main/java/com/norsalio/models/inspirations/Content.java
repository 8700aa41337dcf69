/*
 * One product offer: ids, brand, name, discount, prices, stock, size, shop link and images. There
 * are getters only and no constructor or setter, so values stay as the object was filled.
 */
package com.norsalio.models.inspirations;

import java.util.ArrayList;

public class Content {

    private String product_id;
    private String brand_name;
    private String name;
    /**
     * Stored as given. Nothing here derives it from, or checks it against, original_price and
     * price.
     */
    private int discount_percent;
    /**
     * Prices are doubles, so binary rounding applies, and 0.1 + 0.2 is not exactly 0.3.
     */
    private double original_price;
    private double price;
    private int stock;
    private String size;
    private String offer_id;
    private String shop_url;
    /**
     * getImages returns this list itself, so changes made through it affect this object. It is
     * null if never filled.
     */
    private ArrayList<Images> images;

    public String getProduct_id() {
        return product_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getName() {
        return name;
    }

    public int getDiscount_percent() {
        return discount_percent;
    }

    public double getOriginal_price() {
        return original_price;
    }

    public double getPrice() {
        return price;
    }

    public int getStock() {
        return stock;
    }

    public String getSize() {
        return size;
    }

    public String getOffer_id() {
        return offer_id;
    }

    public String getShop_url() {
        return shop_url;
    }

    public ArrayList<Images> getImages() {
        return images;
    }
}
