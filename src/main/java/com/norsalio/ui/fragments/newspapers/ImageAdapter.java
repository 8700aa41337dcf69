/*
 * Feeds a grid of newspaper page thumbnails, one row per Image in the list passed in, each loaded
 * through Universal Image Loader with its 1-based page number shown. The page whose index equals
 * the value stored in Hawk under "newspapers_selected_page" when the adapter was built is fully
 * opaque with a red label. Every other page is half transparent with a grey label. Taps go to the
 * supplied OnItemClickListener with the holder's current adapter position.
 */
package com.norsalio.ui.fragments.newspapers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.norsalio.R;
import com.norsalio.ui.views.OnItemClickListener;
import com.norsalio.util.AppUtils;
import com.norsalio.models.newspapers.container.Image;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {

    private Context context;
    private int thumbSize;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    /**
     * The constructor replaces this with the caller's list reference, so both share one list and
     * changes to it need a notify call.
     */
    private ArrayList<Image> images = new ArrayList<>();
    OnItemClickListener listener;
    /**
     * Read only once, in the constructor, so a later change to the stored page shows only after a
     * new adapter is built.
     */
    int selectedPage;

    public ImageAdapter(Context context, ArrayList<Image> images, OnItemClickListener listener) {
        this.context = context;
        this.selectedPage = Hawk.get("newspapers_selected_page", 0);
        // The side of each square thumbnail is a third of the screen width. For example, 1080 px
        // gives 360 px, which suits the three-column grid the page dialog uses.
        this.thumbSize = context.getResources().getDisplayMetrics().widthPixels / 3;
        ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
        // Shows a white placeholder while loading and a fallback drawable on failure. Caches in
        // memory and on disk, decodes to 16-bit RGB_565 and fades in over 500 ms.
        this.displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .showImageOnLoading(colorDrawable)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(500))
                .showImageOnFail(R.drawable.placeholder_newspapers)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .build();
        this.imageLoader = ImageLoader.getInstance();
        this.images = images;
        this.listener = listener;
    }

    @Override
    public ImageAdapter.ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_single_paper_thumbnail, parent, false);
        final ImageHolder holder = new ImageHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Turns the tapped row's label red at once. The listener gets
                    // getAdapterPosition, which can be NO_POSITION while the row is being removed.
                    holder.pageNumber.setBackgroundColor(ContextCompat.getColor(context, R.color.tab_bar_red));
                    listener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ImageAdapter.ImageHolder holder, int position) {
        // Layout params are rebuilt on every bind, so a recycled view always gets the square size
        // with 5 px margins.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(thumbSize, thumbSize);
        params.setMargins(5, 5, 5, 5);
        holder.imagePaperThumb.setLayoutParams(params);
        // special and app-rater pages show a fixed drawable instead of a thumbnail
        if (getImage(position).isSpecialPage() || getImage(position).isAppRater()) {
            // Padding and scale type are set in both branches because a recycled holder keeps the
            // values from its previous page.
            float px = AppUtils.dpToPx(15, context);
            holder.imagePaperThumb.setPadding((int) px, (int) px, (int) px, (int) px);
            imageLoader.displayImage("drawable://" + R.drawable.newspaper_special_page, holder.imagePaperThumb, displayOptions);
            holder.imagePaperThumb.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.imagePaperThumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            imageLoader.displayImage(getImage(position).getThumb(), holder.imagePaperThumb, displayOptions);
            holder.imagePaperThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.imagePaperThumb.setPadding(0,0,0,0);
        }
        // Both branches set alpha and label colour, so a recycled row never keeps another page's
        // highlight.
        if (position == selectedPage) {
            holder.imagePaperThumb.setAlpha(1f);
            holder.pageNumber.setBackgroundColor(ContextCompat.getColor(context, R.color.tab_bar_red));
        } else {
            holder.imagePaperThumb.setAlpha(.5f);
            holder.pageNumber.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_grey));
        }
        // Position 0 is shown as page 1.
        holder.pageNumber.setText(String.valueOf(position + 1));
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public Image getImage(int position) {
        return this.images.get(position);
    }

    @Override
    public int getItemCount() {
        return this.images.size();
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.page_number)
         TextView pageNumber;

        @BindView(R.id.imagePaperThumb)
         ImageView imagePaperThumb;

        @BindView(R.id.parentLayout)
         RelativeLayout parentLayout;

        /**
         * ButterKnife.bind fills the three annotated fields through
         * ImageAdapter$ImageHolder_ViewBinding.
         */
        public ImageHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
