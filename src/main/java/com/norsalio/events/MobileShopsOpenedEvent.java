package com.norsalio.events;

public class MobileShopsOpenedEvent {
}
