package com.norsalio.events.product;

/**
 * The screen the product search was opened from ("first_view" or "second_view").
 */
public class ProductsSearchOpenedEvent {

    String screen;

    public ProductsSearchOpenedEvent(String screen) {
        this.screen = screen;
    }

    public String getScreen() {
        return screen;
    }

}
