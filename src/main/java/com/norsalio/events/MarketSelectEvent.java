/*
 * Carries one market code that is set at construction and returned unchanged by getMarketCode.
 */
package com.norsalio.events;

public class MarketSelectEvent {

    private String marketCode;

    public MarketSelectEvent(String marketCode) {
        this.marketCode = marketCode;
    }

    public String getMarketCode() {
        return marketCode;
    }
}
