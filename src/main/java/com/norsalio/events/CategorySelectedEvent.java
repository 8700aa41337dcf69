package com.norsalio.events;

import com.norsalio.models.shops.Category;

/**
 * Signals a category selection; toString reports the category field.
 */
public class CategorySelectedEvent {

    Category category;

    public CategorySelectedEvent() {
    }

    @Override
    public String toString() {
        return "OnCategorySelectedEvent{" +
                "category=" + category +
                '}';
    }
}
