/*
 * Exposes a package-private int index, which starts at 0 unless set.
 */
package com.norsalio.events.product;

public class ProductsTutorialNextPageEvent {

    int index;

    public int getIndex() {
        return index;
    }

}
