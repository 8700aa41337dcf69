package com.norsalio.events;

public class EmptyListEvent {
}
