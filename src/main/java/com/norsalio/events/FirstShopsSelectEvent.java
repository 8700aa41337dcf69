package com.norsalio.events;

public class FirstShopsSelectEvent {
}
