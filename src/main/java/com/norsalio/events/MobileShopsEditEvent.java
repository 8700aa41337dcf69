/*
 * Fieldless event class, so receivers can tell it apart only by its type.
 */
package com.norsalio.events;

public class MobileShopsEditEvent {
}
