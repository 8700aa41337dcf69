/*
 * Event class with no state, so only its type carries meaning.
 */
package com.norsalio.events;

public class TermsNotAcceptedEvent {
}
