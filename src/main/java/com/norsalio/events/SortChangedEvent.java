/*
 * Empty class with no fields, used only as a distinct type.
 */
package com.norsalio.events;

public class SortChangedEvent {
}
