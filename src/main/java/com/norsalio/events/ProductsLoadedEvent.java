/*
 * Carries a success flag and a page number, both fixed at construction. Nothing here checks the
 * page's range or sign.
 */
package com.norsalio.events;

public class ProductsLoadedEvent {

    private boolean success;
    private int page;

    public ProductsLoadedEvent(boolean success, int page) {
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
