/*
 * Robolectric tests of an ItemAdapter wrapped around a FastAdapter, using a minimal text item
 * whose texts are read back to check list contents and order. One test adds items by varargs and
 * by list, removes a range, and replaces the whole list. The other installs a comparator and
 * checks that added items come out sorted.
 */
package com.mikepenz.fastadapter.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ItemAdapterTest {

    /**
     * Minimal item with a fixed type, a platform list layout and an empty ViewHolder subclass,
     * which is all the adapter needs for these tests.
     */
    static class Name extends AbstractItem<Name, RecyclerView.ViewHolder> {
        final String text;

        Name(String text) {
            this.text = text;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public int getLayoutRes() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public RecyclerView.ViewHolder getViewHolder(View v) {
            return new RecyclerView.ViewHolder(v) {
            };
        }
    }

    /**
     * Reads the adapter's items in order as their texts, so the assertions can compare plain
     * string lists.
     */
    private static List<String> texts(ItemAdapter<Name> adapter) {
        List<String> result = new ArrayList<>();
        for (Name name : adapter.getAdapterItems()) {
            result.add(name.text);
        }
        return result;
    }

    @Test
    public void addsSetsAndRemovesItems() {
        FastAdapter<Name> fastAdapter = new FastAdapter<>();
        ItemAdapter<Name> adapter = new ItemAdapter<>();
        adapter.wrap(fastAdapter);

        adapter.add(new Name("pear"), new Name("apple"));
        adapter.add(Arrays.asList(new Name("banana")));
        assertEquals(Arrays.asList("pear", "apple", "banana"), texts(adapter));

        // removeRange(1, 2) starts at position 1 and removes two items, dropping "apple" and
        // "banana" and leaving only "pear".
        adapter.removeRange(1, 2);
        assertEquals(Arrays.asList("pear"), texts(adapter));

        // set replaces every existing item rather than appending to them.
        adapter.set(Arrays.asList(new Name("fig"), new Name("kiwi")));
        assertEquals(Arrays.asList("fig", "kiwi"), texts(adapter));
    }

    @Test
    public void keepsItemsSortedByASubclassComparator() {
        FastAdapter<Name> fastAdapter = new FastAdapter<>();
        // The anonymous subclass sets the inherited comparator field in an instance initializer,
        // so it is in place before any item is added.
        ItemAdapter<Name> adapter = new ItemAdapter<Name>() {
            {
                comparator = new Comparator<Name>() {
                    @Override
                    public int compare(Name a, Name b) {
                        return a.text.compareTo(b.text);
                    }
                };
            }
        };
        adapter.wrap(fastAdapter);

        adapter.add(new Name("pear"), new Name("apple"));
        adapter.add(new Name("cherry"));
        // Items added in the order pear, apple, cherry come back as apple, cherry, pear, which is
        // the comparator's alphabetical order.
        assertEquals(Arrays.asList("apple", "cherry", "pear"), texts(adapter));
    }
}
