package com.norsalio.events;

public class NotificationsOpenedEvent {
}
