package com.norsalio.events.product;

/**
 * Titled range with boxed bounds; nothing checks that from is at most to.
 */
public class ValueRange {

    String title;
    String subtitle;

    Integer from;
    Integer to;

    public ValueRange(String title, String subtitle, Integer from, Integer to) {
        this.title = title;
        this.subtitle = subtitle;
        this.from = from;
        this.to = to;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Integer getFrom() {
        return from;
    }

    public Integer getTo() {
        return to;
    }

    @Override
    public String toString() {
        // Null parts print as "null", e.g. "Price, Low, 0 - null".
        return title + ", " + subtitle + ", " + from + " - " + to;
    }
}
