/*
 * Exposes a package-private int count, which starts at 0 unless set.
 */
package com.norsalio.events.product;

public class ProductsTutorialDismissedEvent {

    int count;

    public int getCount() {
        return count;
    }

}
