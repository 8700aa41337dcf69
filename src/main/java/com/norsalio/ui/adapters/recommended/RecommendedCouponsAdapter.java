/*
 * Fills a horizontal list of recommended offers. Each row gets a main image, a small shop logo and
 * two lines of text, and every row is forced to the same width. Rows are built in
 * onCreateViewHolder, which inflates the layout, binds the views through the ViewHolder and wires
 * a tap to the listener with the offer at the row's current position. onBindViewHolder then picks
 * the main image. It uses the offer's image when there is one, and otherwise the shop logo on the
 * shop's border colour. All image loading goes through the shared ImageLoader with one set of
 * options built in the constructor.
 */
package com.norsalio.ui.adapters.recommended;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalio.R;
import com.norsalio.models.shops.RecommendedOffer;
import com.norsalio.ui.views.OnOfferClickListener;
import com.norsalio.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class RecommendedCouponsAdapter extends RecyclerView.Adapter<RecommendedCouponsAdapter.ViewHolder>  {
    private List<RecommendedOffer> offers;
    private OnOfferClickListener clickListener;
    private int itemWidth;
    /**
     * One options object serves every row, so the main image and the shop logo share the same
     * caching, placeholders and fade.
     */
    private final DisplayImageOptions imageOptions;

    private final ImageLoader imageLoader;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.recommended_coupon_image) ImageView recommendedBoxesImage;
        @BindView(R.id.recommended_coupon_company) ImageView recommendedShopImage;
        @BindView(R.id.recommended_coupon_firstline) TextView recommendedCouponFirstline;
        @BindView(R.id.recommended_coupon_secondline) TextView recommendedCouponSecondline;


        public ViewHolder(View view, int itemWidth) {
            super(view);
            ButterKnife.bind(this, view);
            // This works only because onCreateViewHolder inflates with the parent, so the row
            // already has layout params when the holder is built. Writing the width here fixes
            // each row to itemWidth before its first layout.
            view.getLayoutParams().width = itemWidth;
        }
    }

    public RecommendedCouponsAdapter(int itemWidth, Context context, List<RecommendedOffer> offers, OnOfferClickListener clickListener, final Drawable placeholderDrawable) {
        this.offers = offers;
        this.clickListener = clickListener;
        this.itemWidth = itemWidth;

        // Images are cached in memory and on disk and decoded as RGB_565, which takes 2 bytes per
        // pixel and has no alpha. They fade in over 500 ms. The caller's drawable shows while an
        // image loads. An empty address or a failed load shows coupon_placeholder_new instead.
        imageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(500))
                .showImageOnLoading(placeholderDrawable)
                .showImageForEmptyUri(R.drawable.coupon_placeholder_new)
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
    public RecommendedCouponsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed with attachToRoot false so the row gets the parent's layout params
        // without being added to it. The RecyclerView adds the row itself.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_recommended_coupon, viewGroup, false);
        final ViewHolder viewHolder = new ViewHolder(view, itemWidth);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener is allowed; taps are then ignored, as are taps on a row with no
                // adapter position (being removed, or the data changed and not laid out yet).
                if(clickListener != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    clickListener.onOfferClick(view, getOffer(viewHolder.getAdapterPosition()));
                }
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // This is applied on each bind because a recycled holder may have carried another row's
        // settings.
        holder.recommendedBoxesImage.setMinimumWidth(itemWidth);
        // A non-null image address picks the offer-image branch, and the white background then
        // sits behind the loaded bitmap. A row whose offer is null would fail here, so every
        // RecommendedOffer must carry an offer.
        if (offers.get(position).offer.getImg() != null) {
            imageLoader.displayImage(offers.get(position).offer.getImg() , holder.recommendedBoxesImage, imageOptions);

            holder.recommendedBoxesImage.setBackgroundResource(R.color.white);
        } else {
            // No offer image: show the shop logo on the shop's border colour
            GradientDrawable shape = new GradientDrawable();
            // The border colour is used only when the shop and a non-empty colour string are both
            // present. The string must be in a form Color.parseColor accepts, such as "#FF0000",
            // or parsing throws. Any other case falls back to white.
            if (offers.get(position).shop != null && offers.get(position).shop.getBorder_color() != null &&
                    !offers.get(position).shop.getBorder_color().isEmpty()) {
                shape.setColor(Color.parseColor(offers.get(position).shop.getBorder_color()));
            } else {
                shape.setColor(Color.WHITE);
            }

            // With no shop the address is null, so the empty-address placeholder shows on the
            // coloured background.
            imageLoader.displayImage(offers.get(position).shop != null ? offers.get(position).shop.getLogo() : null, holder.recommendedBoxesImage, imageOptions);

            ViewUtils.setBackground(holder.recommendedBoxesImage, shape);
        }

        // The shop logo goes into its own view on every row, whichever branch ran above; with no
        // shop the loader shows its empty-address image.
        imageLoader.displayImage(offers.get(position).shop != null ? offers.get(position).shop.getLogo() : null, holder.recommendedShopImage, imageOptions);

        // This asks for a redraw so the background and size set above show even before the image
        // arrives.
        holder.recommendedBoxesImage.invalidate();

        // Both text lines come from the offer, not from the shop.
        holder.recommendedCouponFirstline.setText(offers.get(position).offer.getTitle());
        holder.recommendedCouponSecondline.setText(offers.get(position).offer.getDescription());
    }

    /**
     * The position is a current adapter position, as passed by the tap handler, and it indexes
     * straight into the list.
     */
    public RecommendedOffer getOffer(int position) {
        return offers.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called and never reads it.
        return offers == null ? 0 : offers.size();
    }
}
