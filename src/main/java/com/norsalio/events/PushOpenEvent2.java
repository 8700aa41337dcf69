package com.norsalio.events;

public class PushOpenEvent2 {

    private String landingPage;
    private String target;

    public PushOpenEvent2(String landingPage, String target) {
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
