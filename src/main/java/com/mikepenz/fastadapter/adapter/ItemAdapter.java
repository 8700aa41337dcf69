package com.mikepenz.fastadapter.adapter;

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

public class ItemAdapter<Item extends IItem> extends AbstractAdapter<Item> {
    private List<Item> itemList = new ArrayList<>();
    // whether items are validated before they are added
    private boolean useIdDistributor = true;
    private IItemAdapter.Predicate<Item> filterPredicate;
    /**
     * Interface definition for a callback to be invoked when the filter finished filtering.
     */
    public interface ItemFilterListener {
        /**
         * Called when the filter finished its work
         */
        void itemsFiltered();
    }
    /**
     * Listener to be called when the filter has finished its work
     */
    protected ItemFilterListener itemFilterListener;
    // comparator used to sort all items inside the list
    protected Comparator<Item> comparator;
    private Filter itemFilter = new ItemFilter();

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
        return itemList.size();
    }

    @Override
    public List<Item> getAdapterItems() {
        return itemList;
    }

    @Override
    public int getGlobalPosition(int position) {
        return getFastAdapter().getPreItemCountByOrder(getOrder()) + position;
    }

    @Override
    public Item getAdapterItem(int position) {
        return itemList.get(position);
    }

    @Override
    public int getAdapterPosition(Item item) {
        return itemList.indexOf(item);
    }

    @Override
    public int getAdapterPosition(long identifier) {
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).getIdentifier() == identifier) {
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
    public ItemAdapter<Item> set(List<Item> items) {
        if (useIdDistributor) IdDistributor.checkIds(items);

        getFastAdapter().collapse(false);

        //compute the position in our list
        int size = items.size();
        // Old size and offset are read before the list is replaced, so the notify calls below
        // compare old and new sizes.
        int previousItemCount = itemList.size();
        int position = getFastAdapter().getPreItemCountByOrder(getOrder());

        // When items is the internal list itself, e.g. after filtering without filterPredicate,
        // clearing first would empty both, so the copy is skipped.
        if (items != itemList) {
            if (!itemList.isEmpty()) {
                itemList.clear();
            }
            itemList.addAll(items);
        }

        mapPossibleTypes(items);

        if (comparator != null) {
            Collections.sort(itemList, comparator);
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
    public ItemAdapter<Item> setNewList(List<Item> items) {
        if (useIdDistributor) IdDistributor.checkIds(items);

        // Replace internal list with a new ArrayList
        itemList = new ArrayList<>(items);
        mapPossibleTypes(itemList);

        if (comparator != null) {
            Collections.sort(itemList, comparator);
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
    public final ItemAdapter<Item> add(Item... items) {
        return add(Arrays.asList(items));
    }

    /**
     * appends a new collection of items to the adapter
     *
     * @param items the items you want to add
     * @return this
     */
    public ItemAdapter<Item> add(List<Item> items) {
        if (useIdDistributor) IdDistributor.checkIds(items);

        // update model
        int position = itemList.size();
        // position holds the old size, the local index where the appended items begin.
        itemList.addAll(items);
        mapPossibleTypes(items);
        // update view
        if (comparator == null) {
            // Without a comparator the new items stay at the end, so only that range is notified.
            getFastAdapter().notifyAdapterItemRangeInserted(position + getFastAdapter().getPreItemCountByOrder(getOrder()), items.size());
        } else {
            Collections.sort(itemList, comparator);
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
    public ItemAdapter<Item> add(int position, List<Item> items) {
        if (useIdDistributor) IdDistributor.checkIds(items);

        // update the model
        if (items != null && items.size() > 0) {
            // position is global, and subtracting getFastAdapter().getPreItemCountByOrder(getOrder()) gives the
            // index within this list.
            // Null or empty items leave list and view untouched.
            itemList.addAll(position - getFastAdapter().getPreItemCountByOrder(getOrder()), items);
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
    public ItemAdapter<Item> set(int position, Item item) {
        if (useIdDistributor) IdDistributor.checkId(item);
        // update the model
        itemList.set(position - getFastAdapter().getPreItemCount(position), item);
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
    public ItemAdapter<Item> removeRange(int position, int itemCount) {
        //compute the positions
        int size = itemList.size();
        // position - previousItemCount is the local index. Removing there repeatedly works because
        // each removal shifts the rest left. itemCount is capped at the items left from that
        // index, e.g. size 10, local index 8 and itemCount 5 give 2.
        int previousItemCount = getFastAdapter().getPreItemCount(position);
        itemCount = Math.min(itemCount, size - position + previousItemCount);

        for (int i = 0; i < itemCount; i++) {
            itemList.remove(position - previousItemCount);
        }

        getFastAdapter().notifyAdapterItemRangeRemoved(position, itemCount);
        return this;
    }

    /**
     * removes all items from the adapter
     *
     * @return this
     */
    public ItemAdapter<Item> clear() {
        int size = itemList.size();
        itemList.clear();
        getFastAdapter().notifyAdapterItemRangeRemoved(getFastAdapter().getPreItemCountByOrder(getOrder()), size);
        return this;
    }

    public class ItemFilter extends Filter {
        // the unfiltered items
        private List<Item> originalItems;
        // the latest performed filter constraint
        private CharSequence lastConstraint;

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (ItemAdapter.this.getFastAdapter().isPositionBasedStateManagement()) {
                ItemAdapter.this.getFastAdapter().deselect();
            }

            ItemAdapter.this.getFastAdapter().collapse(false);

            lastConstraint = constraint;

            // make sure we have the original list if we filter multiple times
            if (originalItems == null) {
                // Snapshot taken once and reused across constraints, so each filter runs on the
                // full set. An empty constraint drops it, and the next constraint snapshots the
                // list as it then stands.
                originalItems = new ArrayList<>(ItemAdapter.this.itemList);
            }

            FilterResults results = new FilterResults();
            //if no constraint is given return the original items
            if ((constraint == null || constraint.length() == 0)) {
                //return the original list
                results.values = originalItems;
                results.count = originalItems.size();

                //null the original items as we returned them
                originalItems = null;
            } else {
                List<Item> filteredItems = new ArrayList<>();

                if (ItemAdapter.this.filterPredicate != null) {
                    //do the filtering for every element inside the original list
                    for (Item item : originalItems) {
                        // Items for which filterPredicate.filter returns true are dropped; only false
                        // keeps an item.
                        if (!ItemAdapter.this.filterPredicate.filter(item, constraint)) {
                            filteredItems.add(item);
                        }
                    }
                } else {
                    // Without filterPredicate the live list itself is returned, which set(List)
                    // recognises and does not copy.
                    filteredItems = ItemAdapter.this.itemList;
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
                ItemAdapter.this.set((List<Item>) filterResults.values);
            }

            //notify the listener that filtering has finished
            if (ItemAdapter.this.itemFilterListener != null) {
                ItemAdapter.this.itemFilterListener.itemsFiltered();
            }
        }
    }
}
