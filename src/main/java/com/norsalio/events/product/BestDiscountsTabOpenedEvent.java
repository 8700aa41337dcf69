/*
 * Empty marker type; its class is its only information, with no fields.
 */
package com.norsalio.events.product;

public class BestDiscountsTabOpenedEvent {

}
