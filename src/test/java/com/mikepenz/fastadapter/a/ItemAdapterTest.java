package com.mikepenz.fastadapter.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.g;
import com.mikepenz.fastadapter.items.AbstractItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ItemAdapterTest {

    static class Name extends AbstractItem<Name, RecyclerView.ViewHolder> implements g<Name, RecyclerView.ViewHolder> {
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

    private static List<String> texts(c_2<Name> adapter) {
        List<String> result = new ArrayList<>();
        for (Name name : adapter.d()) {
            result.add(name.text);
        }
        return result;
    }

    private static void waitForFilter() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void addsSortsAndFiltersItems() throws Exception {
        FastAdapter<Name> fastAdapter = new FastAdapter<>();
        c_2<Name> adapter = new c_2<>();
        adapter.wrap(fastAdapter);

        adapter.b(new Name("pear"), new Name("apple"));
        adapter.e(Arrays.asList(new Name("banana")));
        assertEquals(Arrays.asList("pear", "apple", "banana"), texts(adapter));

        adapter.withComparator(new Comparator<Name>() {
            @Override
            public int compare(Name a, Name b) {
                return a.text.compareTo(b.text);
            }
        });
        assertEquals(Arrays.asList("apple", "banana", "pear"), texts(adapter));
        // later additions keep the order
        adapter.b(new Name("cherry"));
        assertEquals(Arrays.asList("apple", "banana", "cherry", "pear"), texts(adapter));

        // the predicate drops the items it answers true for
        adapter.withFilterPredicate(new com.mikepenz.fastadapter.h.a_2<Name>() {
            @Override
            public boolean a(Name item, CharSequence constraint) {
                return !item.text.contains(constraint);
            }
        });
        adapter.filter("an");
        waitForFilter();
        assertEquals(Arrays.asList("banana"), texts(adapter));

        // an empty constraint brings back the whole list
        adapter.filter("");
        waitForFilter();
        assertEquals(Arrays.asList("apple", "banana", "cherry", "pear"), texts(adapter));
    }
}
