package com.norsalio.events;

public class CategoriesUpdatedEvent {
}
