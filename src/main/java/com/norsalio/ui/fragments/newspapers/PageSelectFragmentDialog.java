/*
 * A dialog that lets the user pick a page of the Paper stored in Hawk under
 * "newspapers_promo_single", shown as a three-column grid of ImageAdapter thumbnails. The selected
 * page index is shared through Hawk under "newspapers_selected_page". The adapter and this dialog
 * read it to highlight and scroll to that page, and a tap writes the new index and dismisses the
 * dialog. A caller learns of the dismissal through the listener given to setDismissListener.
 */
package com.norsalio.ui.fragments.newspapers;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norsalio.R;
import com.norsalio.models.newspapers.container.Paper;
import com.norsalio.ui.views.OnItemClickListener;
import com.orhanobut.hawk.Hawk;

public class PageSelectFragmentDialog extends DialogFragment implements OnItemClickListener {

    private DialogInterface.OnDismissListener dismissListener;
    private ImageAdapter adapter;

    @BindView(R.id.thumbnails_recyclerView)
    RecyclerView thumbnailsRecyclerView;

    @BindView(R.id.close_btn)
    Button closeButton;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    private Unbinder unbinder;
    /**
     * Screen size in pixels, filled in onCreateView and read in onResume to size the window.
     */
    int width, height;

    public static PageSelectFragmentDialog newInstance() {
        return new PageSelectFragmentDialog();
    }

    public void setDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Forwarded after the framework's own handling. With no listener set, nothing more
        // happens.
        if (this.dismissListener != null) {
            dismissListener.onDismiss(dialogInterface);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Copies the current window attributes and overrides only the size: 90% of the screen
        // width and 70% of its height. For example, a 1080x1920 screen gives 972x1344.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getDialog().getWindow().getAttributes());
        params.width = (int) (width * 0.9);
        params.height = (int) (height * 0.7);
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_page_select, container, false);
        super.onCreate(savedInstanceState);

        unbinder = ButterKnife.bind(this, v);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The images of this Paper become the adapter's list of pages.
        Paper paper = Hawk.get("newspapers_promo_single");
        thumbnailsRecyclerView.setLayoutManager(createLayoutManager(3));
        adapter = new ImageAdapter(getActivity(), paper.getImages(), this);
        thumbnailsRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Pull-to-refresh has nothing to reload here, so the spinner is stopped at once.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        int selectedPage = Hawk.get("newspapers_selected_page", 0);
        // Page 0 is already at the top, so scrolling is needed only for other pages.
        if (thumbnailsRecyclerView != null && selectedPage != 0) {
            thumbnailsRecyclerView.scrollToPosition(selectedPage);
        }
        return v;
    }

    /**
     * The column count sets how many thumbnails share a row. ImageAdapter sizes each thumbnail to
     * a third of the screen width to match the 3 used above.
     */
    public GridLayoutManager createLayoutManager(int gridNumber) {
        return new GridLayoutManager(getActivity(), gridNumber);
    }

    @Override
    public void onItemClick(View view, int position) {
        // NO_POSITION comes from getAdapterPosition when the tapped row is no longer bound to a
        // position.
        if (position != RecyclerView.NO_POSITION) {
            try {
                // The page is stored before dismiss, so it is already in Hawk when the dismiss
                // listener runs.
                Hawk.put("newspapers_selected_page", position);
                dismiss();
            } catch (Exception exc) {
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
