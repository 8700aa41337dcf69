/*
 * Fieldless event; receivers react to its type, not to any content.
 */
package com.norsalio.events;

public class CouponsChangedEvent {
}
