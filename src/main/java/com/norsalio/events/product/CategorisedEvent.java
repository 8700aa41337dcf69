/*
 * Pairs a category id with a category name, both strings fixed at construction and returned
 * unchanged. Nothing checks that the two belong together.
 */
package com.norsalio.events.product;

public class CategorisedEvent {

    private String categoryId;
    private String categoryName;

    public CategorisedEvent(String categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
