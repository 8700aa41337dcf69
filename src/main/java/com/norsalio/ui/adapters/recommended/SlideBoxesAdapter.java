/*
 * Shows a row of slide images, each sized from one width with a fixed aspect ratio.
 * onCreateViewHolder inflates the card row and passes a tap to the listener as a position.
 * onBindViewHolder loads the slide's image through the shared ImageLoader and then sets the image
 * view's size. The slide list is held as given, and getSlide reads from it by position.
 */
package com.norsalio.ui.adapters.recommended;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalio.R;
import com.norsalio.models.Slides;
import com.norsalio.ui.views.OnItemClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class SlideBoxesAdapter extends RecyclerView.Adapter<SlideBoxesAdapter.ViewHolder> {
    private List<Slides> slides;
    private OnItemClickListener clickListener;
    private int itemWidth;
    private final DisplayImageOptions imageOptions;

    private final ImageLoader imageLoader;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.recommended_boxes_image)
        ImageView recommendedBoxesImage;
        @BindView(R.id.card_view)
        CardView cardView;

        public ViewHolder(View view, int itemWidth) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The list is kept as passed in, not copied. itemWidth drives the image size of every row.
     */
    public SlideBoxesAdapter(int itemWidth, List<Slides> slides, OnItemClickListener clickListener, final Drawable placeholderDrawable) {
        this.slides = slides;
        this.clickListener = clickListener;
        this.itemWidth = itemWidth;

        // Slides get the same disk and memory caching, RGB_565 decoding and 500 ms fade as the
        // other recommended lists. The caller's drawable shows during loading, and
        // coupon_placeholder_new shows on failure.
        imageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(500))
                .showImageOnLoading(placeholderDrawable)
                .showImageOnFail(R.drawable.coupon_placeholder_new)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .build();

        imageLoader = ImageLoader.getInstance();
    }


    @Override
    public void onViewRecycled(ViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
    }

    @Override
    public SlideBoxesAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_recommended_box, viewGroup, false);
        final SlideBoxesAdapter.ViewHolder viewHolder = new SlideBoxesAdapter.ViewHolder(view, itemWidth);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener != null) {
                    // The listener gets the holder's current adapter position, which can be
                    // RecyclerView.NO_POSITION (-1) while the row is being removed.
                    clickListener.onItemClick(view, viewHolder.getAdapterPosition());
                }
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SlideBoxesAdapter.ViewHolder holder, int position) {
        loadSlideImage(holder.recommendedBoxesImage, position);

        // Unlike the other two adapters, this one sizes the image view on each bind rather than
        // the row in the holder. The height is width divided by 1.2 and truncated, so 600 gives
        // 500 and 601 gives 500 as well.
        holder.recommendedBoxesImage.getLayoutParams().width = itemWidth;
        holder.recommendedBoxesImage.getLayoutParams().height = (int) (itemWidth/1.2);

        // This redraw request comes after the size change so the new size takes effect.
        holder.recommendedBoxesImage.invalidate();
    }

    /**
     * This indexes the list directly, so the position must be within range.
     */
    public Slides getSlide(int position) {
        return slides.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list means no rows, so getSlide is never reached with it.
        return slides == null ? 0 : slides.size();
    }

    /**
     * The load is keyed to this image view. When a recycled view is bound again, the loader shows
     * the new slide's image in it.
     */
    private void loadSlideImage(ImageView imageView, int position) {
        imageLoader.displayImage(getSlide(position).getImage(), imageView, imageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }


}
