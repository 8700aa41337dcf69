/*
 * Wraps one list of SingleSearchResultWithKeywords; the no-argument constructor leaves that list
 * null.
 */
package com.norsalio.models.searchModels;

import java.util.ArrayList;

public class SearchDatabase {

    ArrayList<SingleSearchResultWithKeywords> connectedShopsAndOffers;

    /**
     * Both this constructor and the setter store the caller's list itself, so later changes the
     * caller makes to that list show through the getter.
     */
    public SearchDatabase(ArrayList<SingleSearchResultWithKeywords> connectedShopsAndOffers) {
        this.connectedShopsAndOffers = connectedShopsAndOffers;
    }

    public SearchDatabase() {
    }

    public ArrayList<SingleSearchResultWithKeywords> getConnectedShopsAndOffers() {
        return connectedShopsAndOffers;
    }

    public void setConnectedShopsAndOffers(ArrayList<SingleSearchResultWithKeywords> connectedShopsAndOffers) {
        this.connectedShopsAndOffers = connectedShopsAndOffers;
    }
}
