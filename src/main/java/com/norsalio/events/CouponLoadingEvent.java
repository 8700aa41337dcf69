/*
 * Holds no data; only its class distinguishes it from other events.
 */
package com.norsalio.events;

public class CouponLoadingEvent {
}
