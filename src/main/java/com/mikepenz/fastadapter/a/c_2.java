package com.mikepenz.fastadapter.a;

import android.widget.Filter;

import com.mikepenz.fastadapter.AbstractAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.IItemAdapter;
import com.mikepenz.fastadapter.utils.IdDistributor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class c_2<Item extends IItem> extends AbstractAdapter<Item> {
    private List<Item> c = new ArrayList<>();
    // whether items are validated before they are added
    private boolean d = true;
    private IItemAdapter.Predicate<Item> f;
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

    public c_2 add(int position, List items) {
        return b(position, items);
    }

    public c_2 set(int position, IItem item) {
        return b(position, (Item) item);
    }

    public c_2 set(List items) {
        return c(items);
    }

    public c_2 add(Item... items) {
        return b(items);
    }

    public c_2 setNewList(List items) {
        return d(items);
    }

    public c_2 removeRange(int position, int itemCount) {
        return b(position, itemCount);
    }

    public c_2 clear() {
        return f();
    }

    /**
     * The constant 500 is passed to getFastAdapter().getPreItemCountByOrder(), whose result offsets local
     * positions here and in the other methods.
     */
    @Override
    public int getOrder() {
        return 500;
    }

    @Override
    public int getAdapterItemCount() {
        return c.size();
    }

    @Override
    public List<Item> getAdapterItems() {
        return c;
    }

    @Override
    public int getGlobalPosition(int position) {
        return getFastAdapter().getPreItemCountByOrder(getOrder()) + position;
    }

    @Override
    public Item getAdapterItem(int position) {
        return c.get(position);
    }

    @Override
    public int getAdapterPosition(Item item) {
        return c.indexOf(item);
    }

    @Override
    public int getAdapterPosition(long identifier) {
        for (int i = 0; i < c.size(); i++) {
            if (c.get(i).getIdentifier() == identifier) {
                return i;
            }
        }
        return -1;
    }

    /**
     * sets a new collection of items to the adapter
     *
     * @param items
     * @return this
     */
    public c_2<Item> c(List<Item> items) {
        if (d) IdDistributor.checkIds(items);

        getFastAdapter().collapse(false);

        //compute the position in our list
        int size = items.size();
        // Old size and offset are read before the list is replaced, so the notify calls below
        // compare old and new sizes.
        int previousItemCount = c.size();
        int position = getFastAdapter().getPreItemCountByOrder(getOrder());

        // When items is the internal list itself, e.g. after filtering without f, clearing first
        // would empty both, so the copy is skipped.
        if (items != c) {
            if (!c.isEmpty()) {
                c.clear();
            }
            c.addAll(items);
        }

        mapPossibleTypes(items);

        if (b != null) {
            Collections.sort(c, b);
        }

        // now compute the correct notify stuff
        if (size > previousItemCount) {
            // set the new list items
            if (previousItemCount > 0) {
                // 3 old and 5 new items give (position, 3) here and (position + 3, 2) below. 5 old
                // and 2 new give (position, 2) and (position + 2, 3).
                getFastAdapter().notifyAdapterItemRangeChanged(position, previousItemCount);
            }

            // add the different data to the end
            getFastAdapter().notifyAdapterItemRangeInserted(position + previousItemCount, size - previousItemCount);
        } else if (size > 0 && size < previousItemCount) {
            // set the new list items
            getFastAdapter().notifyAdapterItemRangeChanged(position, size);

            // remove the different data at the end
            getFastAdapter().notifyAdapterItemRangeRemoved(position + size, previousItemCount - size);
        } else if (size == 0) {
            // remove the different data at the end
            getFastAdapter().notifyAdapterItemRangeRemoved(position, previousItemCount);
        } else {
            // Reached only when old and new sizes are equal and nonzero.
            getFastAdapter().notifyAdapterDataSetChanged();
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
        if (d) IdDistributor.checkIds(items);

        // Replace internal list with a new ArrayList
        c = new ArrayList<>(items);
        mapPossibleTypes(c);

        if (b != null) {
            Collections.sort(c, b);
        }

        getFastAdapter().notifyAdapterDataSetChanged();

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
        if (d) IdDistributor.checkIds(items);

        // update model
        int position = c.size();
        // position holds the old size, the local index where the appended items begin.
        c.addAll(items);
        mapPossibleTypes(items);
        // update view
        if (b == null) {
            // Without a comparator the new items stay at the end, so only that range is notified.
            getFastAdapter().notifyAdapterItemRangeInserted(position + getFastAdapter().getPreItemCountByOrder(getOrder()), items.size());
        } else {
            Collections.sort(c, b);
            // once we sorted we need to notify the complete data set because we can not predict the positions
            getFastAdapter().notifyAdapterDataSetChanged();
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
        if (d) IdDistributor.checkIds(items);

        // update the model
        if (items != null && items.size() > 0) {
            // position is global, and subtracting getFastAdapter().getPreItemCountByOrder(getOrder()) gives the
            // index within this list.
            // Null or empty items leave list and view untouched.
            c.addAll(position - getFastAdapter().getPreItemCountByOrder(getOrder()), items);
            mapPossibleTypes(items);
            //update the view
            getFastAdapter().notifyAdapterItemRangeInserted(position, items.size());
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
        if (d) IdDistributor.checkId(item);
        // update the model
        c.set(position - getFastAdapter().getPreItemCount(position), item);
        mapPossibleType(item);
        // notify the adapter
        getFastAdapter().notifyAdapterItemChanged(position);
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
        int previousItemCount = getFastAdapter().getPreItemCount(position);
        itemCount = Math.min(itemCount, size - position + previousItemCount);

        for (int i = 0; i < itemCount; i++) {
            c.remove(position - previousItemCount);
        }

        getFastAdapter().notifyAdapterItemRangeRemoved(position, itemCount);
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
        getFastAdapter().notifyAdapterItemRangeRemoved(getFastAdapter().getPreItemCountByOrder(getOrder()), size);
        return this;
    }

    public class a_2 extends Filter {
        // the unfiltered items
        private List<Item> b;
        // the latest performed filter constraint
        private CharSequence c;

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (c_2.this.getFastAdapter().isPositionBasedStateManagement()) {
                c_2.this.getFastAdapter().deselect();
            }

            c_2.this.getFastAdapter().collapse(false);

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
                        if (!c_2.this.f.filter(item, constraint)) {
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
