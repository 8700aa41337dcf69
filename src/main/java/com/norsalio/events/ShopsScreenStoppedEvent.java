/*
 * No data inside; receivers can tell it apart only by its type.
 */
package com.norsalio.events;

public class ShopsScreenStoppedEvent {
}
