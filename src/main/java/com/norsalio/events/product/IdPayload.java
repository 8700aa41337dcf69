package com.norsalio.events.product;

/**
 * Wraps one id string, stored unchecked, possibly null or empty.
 */
public class IdPayload {

    String id;

    public IdPayload(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

}
