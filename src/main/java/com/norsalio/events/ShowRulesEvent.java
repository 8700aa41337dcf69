package com.norsalio.events;

public class ShowRulesEvent {
}
