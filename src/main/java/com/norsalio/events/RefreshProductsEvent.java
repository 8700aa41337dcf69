/*
 * Event class without data, so it works only as a typed signal.
 */
package com.norsalio.events;

public class RefreshProductsEvent {
}
