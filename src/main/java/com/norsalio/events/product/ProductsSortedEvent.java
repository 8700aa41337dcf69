package com.norsalio.events.product;

/**
 * The sort order the product list was sorted by.
 */
public class ProductsSortedEvent {

    String sortOrder;

    public ProductsSortedEvent(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getSortOrder() {
        return sortOrder;
    }

}
