/*
 * Contains nothing; subscribers match it by class and act on that.
 */
package com.norsalio.events;

public class HideProgressEvent {
}
