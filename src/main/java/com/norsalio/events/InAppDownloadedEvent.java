package com.norsalio.events;

public class InAppDownloadedEvent {
}
