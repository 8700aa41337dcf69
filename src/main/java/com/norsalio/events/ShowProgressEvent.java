/*
 * Empty event class that holds no values and has no methods.
 */
package com.norsalio.events;

public class ShowProgressEvent {
}
