package com.norsalio.events;

public class HomeSlideClickedEvent {

    private String slideId;
    private String shopName;

    /**
     * Carries a slide id and a shop name, in that constructor order, both fixed at construction
     * and read through getters.
     */
    public HomeSlideClickedEvent(String slideId, String shopName) {
        this.slideId = slideId;
        this.shopName = shopName;
    }

    public String getSlideId() {
        return slideId;
    }

    public String getShopName() {
        return shopName;
    }
}
