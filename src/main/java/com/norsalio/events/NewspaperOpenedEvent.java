package com.norsalio.events;

public class NewspaperOpenedEvent {

    private String id;

    public NewspaperOpenedEvent(String id) {
        this.id = id;
    }
}
