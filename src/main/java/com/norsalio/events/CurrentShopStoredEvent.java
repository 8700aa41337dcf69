/*
 * No fields or methods; its type is the entire message.
 */
package com.norsalio.events;

public class CurrentShopStoredEvent {
}
