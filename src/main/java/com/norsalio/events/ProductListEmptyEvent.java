/*
 * Empty event class whose meaning comes only from its type.
 */
package com.norsalio.events;

public class ProductListEmptyEvent {
}
