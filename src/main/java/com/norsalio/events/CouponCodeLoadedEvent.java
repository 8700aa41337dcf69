/*
 * Stateless event; an instance carries nothing beyond its class.
 */
package com.norsalio.events;

public class CouponCodeLoadedEvent {
}
