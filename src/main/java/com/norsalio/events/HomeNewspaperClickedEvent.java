package com.norsalio.events;

public class HomeNewspaperClickedEvent {

    private String shopName;
    private String newspaperId;

    /**
     * Carries a shop name and a newspaper id as strings, both fixed at construction and exposed
     * only through getters.
     */
    public HomeNewspaperClickedEvent(String shopName, String newspaperId) {
        this.shopName = shopName;
        this.newspaperId = newspaperId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getNewspaperId() {
        return newspaperId;
    }
}
