package com.norsalio.events;

/**
 * Carries a search query along with whether it came from an enter action or a search action.
 */
public class SearchEvent {

    private SearchEventType eventType;
    private String query;

    public SearchEvent(SearchEventType eventType, String query) {
        this.eventType = eventType;
        this.query = query;
    }

    public SearchEventType getEventType() {
        return eventType;
    }

    public String getQuery() {
        return query;
    }

    @Override
    public String toString() {
        return "OnSearchEvent{" +
                "eventType=" + eventType +
                ", query='" + query + '\'' +
                '}';
    }

    /**
     * No toString overrides, so the log shows the constant names, e.g. eventType=ENTER,
     * query='shoes'.
     */
    public enum SearchEventType {
        ENTER,
        SEARCH
    }
}
