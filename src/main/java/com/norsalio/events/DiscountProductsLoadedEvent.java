/*
 * Carries a success flag and a page number, both fixed at construction and exposed read-only
 * through getters.
 */
package com.norsalio.events;

public class DiscountProductsLoadedEvent {

    private boolean success;
    private int page;

    public DiscountProductsLoadedEvent(boolean success, int page) {
        this.success = success;
        this.page = page;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getPage() {
        return page;
    }
}
