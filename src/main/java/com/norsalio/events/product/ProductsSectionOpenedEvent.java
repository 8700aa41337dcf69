/*
 * Fieldless marker type; receivers can tell it apart only by class.
 */
package com.norsalio.events.product;

public class ProductsSectionOpenedEvent {

}
