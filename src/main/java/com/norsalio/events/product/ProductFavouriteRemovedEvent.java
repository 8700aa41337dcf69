/*
 * Holds a product's name, producer, id and seller as plain strings, set once by the constructor
 * and returned unchanged. Nothing here checks for null or empty values.
 */
package com.norsalio.events.product;

public class ProductFavouriteRemovedEvent {

    private String productName;
    private String producerName;
    private String productId;
    private String sellerName;

    /**
     * All four parameters are Strings in the order name, producer, id, seller, so swapped
     * arguments are not caught by the compiler.
     */
    public ProductFavouriteRemovedEvent(String productName, String producerName, String productId, String sellerName) {
        this.productName = productName;
        this.producerName = producerName;
        this.productId = productId;
        this.sellerName = sellerName;
    }

    public String getProductName() {
        return productName;
    }

    public String getProducerName() {
        return producerName;
    }

    public String getProductId() {
        return productId;
    }

    public String getSellerName() {
        return sellerName;
    }
}
