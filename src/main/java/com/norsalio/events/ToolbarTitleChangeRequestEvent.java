package com.norsalio.events;

/**
 * Requests a new toolbar title and says whether back navigation is allowed with it; both values
 * are fixed at construction.
 */
public class ToolbarTitleChangeRequestEvent {

    String title;
    boolean allowBack;

    public ToolbarTitleChangeRequestEvent(String title, boolean allowBack) {
        this.title = title;
        this.allowBack = allowBack;
        this.toString();
    }

    @Override
    public String toString() {
        // Quotes the title, e.g. title='Shops', allowBack=true.
        return "OnToolbarTitleChangeRequestEvent{" +
                "title='" + title + '\'' +
                ", allowBack=" + allowBack +
                '}';
    }

    public String getTitle() {
        return title;
    }

    public boolean getAllowBack() {
        return allowBack;
    }
}
