/*
 * Has no members; an instance signals by its type alone.
 */
package com.norsalio.events;

public class HomeFavouriteSelectOpenedEvent {
}
