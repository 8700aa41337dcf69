package com.norsalio.events;

/**
 * Whether the newspapers found are for the user's own city, and that city.
 */
public class NewspapersCityResultEvent {

    boolean sameCity;
    String userCity;

    public NewspapersCityResultEvent(boolean sameCity, String userCity) {
        this.sameCity = sameCity;
        this.userCity = userCity;
    }

    public boolean isSameCity() {
        return sameCity;
    }

    public String getUserCity() {
        return userCity;
    }
}
