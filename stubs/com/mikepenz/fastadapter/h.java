// Stands in for the ProGuard name of FastAdapter 2.1.0's IItemAdapter and its Predicate
// (com.mikepenz.fastadapter.IItemAdapter).
package com.mikepenz.fastadapter;

import java.util.List;

public interface h<Item extends g> {

    h a(int position, List<Item> items);

    h a(int position, Item item);

    h a(List<Item> items);

    h a(Item... items);

    h b(List<Item> items);

    h a(int position, int itemCount);

    h e();

    interface a_2<Item extends g> {

        boolean a(Item item, CharSequence constraint);
    }
}
