/*
 * Empty event class; posting an instance signals by type alone.
 */
package com.norsalio.events;

public class CouponLeftFollowUpEvent {
}
