/*
 * Carries nothing; an instance of this type is the whole message.
 */
package com.norsalio.events;

public class ShowTermsEvent {
}
