package com.norsalio.events;

/**
 * A data-free marker event for the sticky policy.
 */
public class StickyPolicyEvent {

    public StickyPolicyEvent() {
    }
}
