/*
 * Fieldless event type with no members besides the default constructor.
 */
package com.norsalio.events;

public class StopLocationUpdatesEvent {
}
