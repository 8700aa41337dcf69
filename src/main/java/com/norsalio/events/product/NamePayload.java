package com.norsalio.events.product;

/**
 * Wraps one name string, stored unchecked, possibly null or empty.
 */
public class NamePayload {

    String name;

    public NamePayload(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
