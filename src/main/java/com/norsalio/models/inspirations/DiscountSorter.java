/*
 * Compares Content items by getDiscount_percent() for any sort that takes a Comparator.
 */
package com.norsalio.models.inspirations;

import java.util.Comparator;

public class DiscountSorter implements Comparator<Content> {
    // Comparator to sort Content objects by discount percent, highest first

    public DiscountSorter() {
    }

    @Override
    public int compare(Content o1, Content o2) {
        // Returning 1 when o1 is smaller puts larger percents first: 10 vs 30 gives 1, so 30 sorts
        // ahead.
        if (o1.getDiscount_percent() < o2.getDiscount_percent()) {
            return 1;
        }
        else if (o1.getDiscount_percent() > o2.getDiscount_percent()) {
            return -1;
        }
        else if (o1.getDiscount_percent() == o2.getDiscount_percent()) {
            return 0;
        }
        return 0;
    }
}
