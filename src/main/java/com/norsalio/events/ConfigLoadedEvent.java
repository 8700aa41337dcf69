/*
 * Has no state; subscribers tell it apart only by its type.
 */
package com.norsalio.events;

public class ConfigLoadedEvent {
}
