package com.mikepenz.fastadapter.a;

import android.widget.Filter;

import com.mikepenz.fastadapter.g;
import com.mikepenz.fastadapter.h;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class c_2<Item extends g> extends com.mikepenz.fastadapter.a_2<Item> implements h<Item> {
    private List<Item> c = new ArrayList<>();
    // whether items are validated before they are added
    private boolean d = true;
    private h.a_2<Item> f;
    /**
     * Interface definition for a callback to be invoked when the filter finished filtering.
     */
    public interface b_2 {
        /**
         * Called when the filter finished its work
         */
        void a();
    }
    /**
     * Listener to be called when the filter has finished its work
     */
    protected b_2 a;
    // comparator used to sort all items inside the list
    protected Comparator<Item> b;
    private Filter e = new a_2();

    @Override
    public h a(int position, List items) {
        return b(position, items);
    }

    @Override
    public h a(int position, g item) {
        return b(position, (Item) item);
    }

    @Override
    public h a(List items) {
        return c(items);
    }

    @Override
    public h a(Item... items) {
        return b(items);
    }

    @Override
    public h b(List items) {
        return d(items);
    }

    @Override
    public h a(int position, int itemCount) {
        return b(position, itemCount);
    }

    @Override
    public h e() {
        return f();
    }

    /**
     * The constant 500 is passed to a().e(), whose result offsets local positions here and in the
     * other methods.
     */
    @Override
    public int b() {
        return 500;
    }

    @Override
    public int c() {
        return c.size();
    }

    @Override
    public List<Item> d() {
        return c;
    }

    @Override
    public int b(int position) {
        return a().e(b()) + position;
    }

    @Override
    public Item a(int position) {
        return c.get(position);
    }

    /**
     * sets a new collection of items to the adapter
     *
     * @param items
     * @return this
     */
    public c_2<Item> c(List<Item> items) {
        if (d) com.mikepenz.fastadapter.d.b_2.a(items);

        a().f(false);

        //compute the position in our list
        int size = items.size();
        // Old size and offset are read before the list is replaced, so the notify calls below
        // compare old and new sizes.
        int previousItemCount = c.size();
        int position = a().e(b());

        // When items is the internal list itself, e.g. after filtering without f, clearing first
        // would empty both, so the copy is skipped.
        if (items != c) {
            if (!c.isEmpty()) {
                c.clear();
            }
            c.addAll(items);
        }

        a((Iterable) items);

        if (b != null) {
            Collections.sort(c, b);
        }

        // now compute the correct notify stuff
        if (size > previousItemCount) {
            // set the new list items
            if (previousItemCount > 0) {
                // 3 old and 5 new items give (position, 3) here and (position + 3, 2) below. 5 old
                // and 2 new give (position, 2) and (position + 2, 3).
                a().c(position, previousItemCount);
            }

            // add the different data to the end
            a().a(position + previousItemCount, size - previousItemCount);
        } else if (size > 0 && size < previousItemCount) {
            // set the new list items
            a().c(position, size);

            // remove the different data at the end
            a().b(position + size, previousItemCount - size);
        } else if (size == 0) {
            // remove the different data at the end
            a().b(position, previousItemCount);
        } else {
            // Reached only when old and new sizes are equal and nonzero.
            a().f();
        }
        return this;
    }

    /**
     * Replaces the internally saved list with a copy of the given items.
     *
     * @param items
     * @return this
     */
    public c_2<Item> d(List<Item> items) {
        if (d) com.mikepenz.fastadapter.d.b_2.a(items);

        // Replace internal list with a new ArrayList
        c = new ArrayList<>(items);
        a((Iterable) c);

        if (b != null) {
            Collections.sort(c, b);
        }

        a().f();

        return this;
    }

    /**
     * adds new items to the end of this adapter
     *
     * @param items the items to add
     * @return this
     */
    @SafeVarargs
    public final c_2<Item> b(Item... items) {
        return e(Arrays.asList(items));
    }

    /**
     * appends a new collection of items to the adapter
     *
     * @param items the items you want to add
     * @return this
     */
    public c_2<Item> e(List<Item> items) {
        if (d) com.mikepenz.fastadapter.d.b_2.a(items);

        // update model
        int position = c.size();
        // position holds the old size, the local index where the appended items begin.
        c.addAll(items);
        a((Iterable) items);
        // update view
        if (b == null) {
            // Without a comparator the new items stay at the end, so only that range is notified.
            a().a(position + a().e(b()), items.size());
        } else {
            Collections.sort(c, b);
            // once we sorted we need to notify the complete data set because we can not predict the positions
            a().f();
        }

        return this;
    }

    /**
     * adds the new items beginning from a defined position
     *
     * @param position the global position
     * @param items    the items to add
     * @return this
     */
    public c_2<Item> b(int position, List<Item> items) {
        if (d) com.mikepenz.fastadapter.d.b_2.a(items);

        // update the model
        if (items != null && items.size() > 0) {
            // position is global, and subtracting a().e(b()) gives the index within this list.
            // Null or empty items leave list and view untouched.
            c.addAll(position - a().e(b()), items);
            a((Iterable) items);
            //update the view
            a().a(position, items.size());
        }

        return this;
    }

    /**
     * sets a new item at a specific position
     *
     * @param position the global position
     * @param item     the new item to set
     * @return this
     */
    public c_2<Item> b(int position, Item item) {
        if (d) com.mikepenz.fastadapter.d.b_2.a(item);
        // update the model
        c.set(position - a().f(position), item);
        a(item);
        // notify the adapter
        a().l(position);
        return this;
    }

    /**
     * removes a range of items
     *
     * @param position the position from which the items should be removed
     * @param itemCount     the count of items which should be removed
     */
    public c_2<Item> b(int position, int itemCount) {
        //compute the positions
        int size = c.size();
        // position - previousItemCount is the local index. Removing there repeatedly works because
        // each removal shifts the rest left. itemCount is capped at the items left from that
        // index, e.g. size 10, local index 8 and itemCount 5 give 2.
        int previousItemCount = a().f(position);
        itemCount = Math.min(itemCount, size - position + previousItemCount);

        for (int i = 0; i < itemCount; i++) {
            c.remove(position - previousItemCount);
        }

        a().b(position, itemCount);
        return this;
    }

    /**
     * removes all items from the adapter
     *
     * @return this
     */
    public c_2<Item> f() {
        int size = c.size();
        c.clear();
        a().b(a().e(b()), size);
        return this;
    }

    public class a_2 extends Filter {
        // the unfiltered items
        private List<Item> b;
        // the latest performed filter constraint
        private CharSequence c;

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (c_2.this.a().a()) {
                c_2.this.a().c();
            }

            c_2.this.a().f(false);

            c = constraint;

            // make sure we have the original list if we filter multiple times
            if (b == null) {
                // Snapshot taken once and reused across constraints, so each filter runs on the
                // full set. An empty constraint drops it, and the next constraint snapshots the
                // list as it then stands.
                b = new ArrayList<>(c_2.this.c);
            }

            FilterResults results = new FilterResults();
            //if no constraint is given return the original items
            if ((constraint == null || constraint.length() == 0)) {
                //return the original list
                results.values = b;
                results.count = b.size();

                //null the original items as we returned them
                b = null;
            } else {
                List<Item> filteredItems = new ArrayList<>();

                if (c_2.this.f != null) {
                    //do the filtering for every element inside the original list
                    for (Item item : b) {
                        // Items for which f.a returns true are dropped; only false keeps an item.
                        if (!c_2.this.f.a(item, constraint)) {
                            filteredItems.add(item);
                        }
                    }
                } else {
                    // Without f the live list itself is returned, which c(List) recognises and
                    // does not copy.
                    filteredItems = c_2.this.c;
                }
                //set our results to the new list
                results.values = filteredItems;
                results.count = filteredItems.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            if (filterResults.values != null) {
                // A null value skips updating the list, but the listener is still called.
                c_2.this.c((List<Item>) filterResults.values);
            }

            //notify the listener that filtering has finished
            if (c_2.this.a != null) {
                c_2.this.a.a();
            }
        }
    }
}
