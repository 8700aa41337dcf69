package com.norsalio.events.product;

/**
 * The text typed into the product search, possibly empty.
 */
public class ProductsSearchQueryEvent {

    String query;

    public ProductsSearchQueryEvent(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

}
