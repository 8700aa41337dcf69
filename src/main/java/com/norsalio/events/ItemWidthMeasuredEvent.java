/*
 * Empty event class that has no fields, getters or constructor arguments.
 */
package com.norsalio.events;

public class ItemWidthMeasuredEvent {
}
