// Stands in for the ProGuard name of FastAdapter 2.1.0's FastAdapter (com.mikepenz.fastadapter.FastAdapter), as
// com.mikepenz.fastadapter.a_2.a() gives it; holds the real one.
package com.mikepenz.fastadapter;

public class b {

    private final FastAdapter fastAdapter;

    b(FastAdapter fastAdapter) {
        this.fastAdapter = fastAdapter;
    }

    public boolean a() {
        return fastAdapter.isPositionBasedStateManagement();
    }

    public int e(int order) {
        return fastAdapter.getPreItemCountByOrder(order);
    }

    public int f(int position) {
        return fastAdapter.getPreItemCount(position);
    }

    public void c() {
        fastAdapter.deselect();
    }

    public void f(boolean notifyItemChanged) {
        fastAdapter.collapse(notifyItemChanged);
    }

    public void f() {
        fastAdapter.notifyAdapterDataSetChanged();
    }

    public void a(int position, int itemCount) {
        fastAdapter.notifyAdapterItemRangeInserted(position, itemCount);
    }

    public void b(int position, int itemCount) {
        fastAdapter.notifyAdapterItemRangeRemoved(position, itemCount);
    }

    public void l(int position) {
        fastAdapter.notifyAdapterItemChanged(position);
    }

    public void c(int position, int itemCount) {
        fastAdapter.notifyAdapterItemRangeChanged(position, itemCount);
    }
}
