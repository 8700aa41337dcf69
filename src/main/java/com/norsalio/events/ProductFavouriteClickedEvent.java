package com.norsalio.events;

import com.norsalio.models.products.Product;

/**
 * Records a favourite click on a product, with an enabled flag that, unlike in
 * ProductFavouriteChangedEvent, has a getter.
 */
public class ProductFavouriteClickedEvent {

    Product product;
    boolean enabled;

    public ProductFavouriteClickedEvent(Product product, boolean enabled) {
        this.product = product;
        this.enabled = enabled;
    }

    public Product getProduct() {
        return product;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
