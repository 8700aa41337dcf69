// Stands in for the ProGuard name of FastAdapter 2.1.0's IItem (com.mikepenz.fastadapter.IItem).
package com.mikepenz.fastadapter;

import android.support.v7.widget.RecyclerView;

public interface g<T, VH extends RecyclerView.ViewHolder> extends IItem<T, VH> {
}
