/*
 * Callback receiving the clicked View and its position.
 */
package com.norsalio.ui.views;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
