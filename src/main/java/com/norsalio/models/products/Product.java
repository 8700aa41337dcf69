/*
 * Holds one product's listing data in public fields; two products are equal when their product_id
 * matches, whatever the other fields hold.
 */
package com.norsalio.models.products;

import android.os.Build;

import java.util.Objects;

public class Product {
    public int product_id;
    public int product_shop_id;
    public String seller_logo;
    public String producer;
    public String discount;
    public double offer_price;
    public double price;
    public String product_name;
    public String seller_name;
    public String product_image;
    public String product_shop_url;
    public boolean isFavourite;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return product_id == ((Product) o).product_id;
    }

    @Override
    public int hashCode() {
        // java.util.Objects is available from API 19, so older devices use 1299 + product_id
        // instead; id 5 hashes to 36 on API 19 and above and to 1304 below.
        return Build.VERSION.SDK_INT >= 19 ? Objects.hash(product_id) : 1299 + product_id;
    }
}
