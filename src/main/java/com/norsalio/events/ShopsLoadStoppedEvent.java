/*
 * Event class with no fields, methods or constructor arguments at all.
 */
package com.norsalio.events;

public class ShopsLoadStoppedEvent {
}
