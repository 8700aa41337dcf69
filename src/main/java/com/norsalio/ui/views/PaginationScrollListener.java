package com.norsalio.ui.views;

import android.support.v7.widget.RecyclerView;

public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {

    private int currentPage = 1;

    /**
     * The top check wins, so a list that cannot scroll up never loads more. Each callback at the
     * bottom increments the page and calls onLoadMore again.
     */
    @Override public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!recyclerView.canScrollVertically(-1)) {
            resetPage(false);
        } else if (!recyclerView.canScrollVertically(1)) {
            currentPage++;
            onLoadMore(currentPage);
        } else if (dy < 0) {
            onScrollUp();
        } else if (dy > 0) {
            onScrollDown();
        }
    }

    // override this to receive a scroll event when the user scrolls the recycler view up
    public void onScrollUp() { }

    // override this to receive a scroll event when the user scrolls the recycler view down
    public void onScrollDown() { }

    /**
     * Only true resets the page to 1.
     */
    public void resetPage(boolean reset) {
        if (reset) {
            currentPage = 1;
        }
    }

    public void onLoadMore(int currentPage) { }
}
