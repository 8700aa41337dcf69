package com.norsalio.events;

/**
 * Carries one text string for a shop-link click in the news view.
 */
public class NewsShopLinkClickedEvent {

    String text;

    public NewsShopLinkClickedEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
