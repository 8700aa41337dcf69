package com.norsalio.events.product;

/**
 * Holds a url string as given, with no parsing or validation.
 */
public class UrlPayload {

    String url;

    public UrlPayload(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

}
