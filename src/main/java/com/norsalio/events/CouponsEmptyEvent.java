/*
 * Carries no payload; an instance signals purely through its class.
 */
package com.norsalio.events;

public class CouponsEmptyEvent {
}
