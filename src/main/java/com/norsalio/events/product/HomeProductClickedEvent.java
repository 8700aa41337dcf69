/*
 * Wraps one Product and reads its id, name, producer and seller directly from that product's
 * fields on every getter call. A null product makes every getter throw NullPointerException.
 */
package com.norsalio.events.product;

import com.norsalio.models.products.Product;

public class HomeProductClickedEvent {

    private Product product;

    public HomeProductClickedEvent(Product product) {
        this.product = product;
    }

    public String getProductId() {
        // String.valueOf turns the id into its text form, so a numeric id of 42 becomes "42".
        return String.valueOf(product.product_id);
    }

    public String getProductName() {
        return product.product_name;
    }

    public String getProducerName() {
        return product.producer;
    }

    public String getSellerName() {
        return product.seller_name;
    }
}
