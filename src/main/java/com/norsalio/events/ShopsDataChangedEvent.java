/*
 * Empty class with no state, so it is distinguished only by type.
 */
package com.norsalio.events;

public class ShopsDataChangedEvent {
}
