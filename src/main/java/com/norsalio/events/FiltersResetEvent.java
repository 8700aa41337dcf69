/*
 * Empty event class whose meaning rests solely on its type.
 */
package com.norsalio.events;

public class FiltersResetEvent {
}
