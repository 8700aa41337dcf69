package com.norsalio.events;

import com.norsalio.models.products.Product;

/**
 * Reports a favourite change for a product, plus an enabled flag that has no getter.
 */
public class ProductFavouriteChangedEvent {

    Product product;
    boolean enabled;

    public ProductFavouriteChangedEvent(Product product, boolean enabled) {
        this.product = product;
        this.enabled = enabled;
    }

    public Product getProduct() {
        return product;
    }
}
