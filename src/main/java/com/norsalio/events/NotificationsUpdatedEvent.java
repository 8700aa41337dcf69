package com.norsalio.events;

public class NotificationsUpdatedEvent {
}
