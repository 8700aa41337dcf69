/*
 * Empty event class with no fields, so only its type means anything.
 */
package com.norsalio.events;

public class InAppSectionOpenedEvent {
}
