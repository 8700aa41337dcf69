package com.norsalio.events.product;

import com.norsalio.models.products.Product;

public class ProductClickEvent2 {

    private Product product;

    public ProductClickEvent2(Product product) {
        this.product = product;
    }

    public String getProductId() {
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
