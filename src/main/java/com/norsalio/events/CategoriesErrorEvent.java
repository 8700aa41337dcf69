/*
 * Marker event with no fields; its type alone carries the signal.
 */
package com.norsalio.events;

public class CategoriesErrorEvent {
}
