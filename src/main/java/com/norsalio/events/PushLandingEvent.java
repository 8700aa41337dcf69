/*
 * Holds a landing page string and a target string, both fixed at construction. Either can be null,
 * since nothing here checks them.
 */
package com.norsalio.events;

public class PushLandingEvent {

    private String landingPage;
    private String target;

    public PushLandingEvent(String landingPage, String target) {
        this.landingPage = landingPage;
        this.target = target;
    }

    public String getLandingPage() {
        return landingPage;
    }

    public String getTarget() {
        return target;
    }
}
