/*
 * Fieldless event type that carries nothing beyond its own class.
 */
package com.norsalio.events;

public class ShopsGridRestoredEvent {
}
