/*
 * Binds a list of TopOffer pairs, each a coupon and its shop, to coupon rows. Each row gets a
 * title, an online or offline icon and text, an optional label tag, and an image. Taps pass the
 * tapped offer's coupon and shop to the listener. setTopCoupons swaps in the list without
 * notifying, so callers must call notifyDataSetChanged afterwards for rows to refresh.
 * onResumeCoupons updates favourite flags on the coupons in place. All images load through one
 * shared ImageLoader, using options built once in the constructor.
 */
package com.norsalio.sections.top50.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.ui.views.OnCouponSelectedListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of top offers in the standard coupon row. A tap hands the offer's coupon and shop to the
 * listener.
 */
public class TopCouponsListAdapter extends RecyclerView.Adapter<TopCouponsListAdapter.ViewHolder> {

    private Context context;
    private OnCouponSelectedListener listener;
    /**
     * Starts empty, so getItemCount returns 0 before setTopCoupons runs. It must never be set to
     * null, or getItemCount throws.
     */
    private List<TopOffer> topOffers = new ArrayList<>();
    private final DisplayImageOptions imageOptions;
    private final ImageLoader imageLoader;

    public TopCouponsListAdapter(Context context, OnCouponSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves bitmap memory
        // but drops alpha. The same placeholder is shown for a null or empty URL and for a failed
        // load.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.coupon_placeholder_new)
                .showImageOnFail(R.drawable.coupon_placeholder_new)
                .build();
        // The library's shared instance must have been initialised with a configuration before
        // displayImage is called, or it throws.
        imageLoader = ImageLoader.getInstance();
    }

    public void setTopCoupons(List<TopOffer> topOffers) {
        // Stores the caller's list itself rather than a copy, so later changes to that list show
        // up here.
        this.topOffers = topOffers;
    }

    /**
     * Marks each offer's coupon with its favourite state from the cached favourites.
     */
    public void onResumeCoupons() {
        // contains uses Coupon.equals. Without an override, a coupon matches only when it is the
        // very same object held in the favourites list.
        List<com.norsalio.models.shops.Coupon> favourites = App.getFavouritesController().getFavouriteCoupons();
        // Sets every offer's flag, including false for offers no longer in the favourites. Rows
        // already on screen keep what they show until they are rebound.
        for (TopOffer topOffer : topOffers) {
            topOffer.offer.setFavourite(favourites.contains(topOffer.offer));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself. Passing the parent
        // still lets row_coupon's layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_coupon, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than at bind time, because items can
                // move after binding. NO_POSITION (-1) means the holder has no current item, so
                // the tap is ignored.
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onCouponSelected(topOffers.get(position).offer, topOffers.get(position).shop);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TopOffer topOffer = topOffers.get(position);

        holder.title.setText(topOffer.offer.getTitle());

        // Both branches set the icon and the text, because a recycled holder still shows whatever
        // its previous item set.
        if (topOffer.offer.isOnline()) {
            holder.couponType.setImageResource(R.drawable.online_coupon);
            holder.offerType.setText(context.getString(R.string.online_offer));
        } else {
            holder.couponType.setImageResource(R.drawable.offline_coupon);
            holder.offerType.setText(context.getString(R.string.offline_offer));
        }

        // A null or empty label hides the tag. GONE is set explicitly so a recycled row does not
        // keep an earlier item's tag.
        if (topOffer.offer.getLabel() != null && !topOffer.offer.getLabel().isEmpty()) {
            holder.tagContainer.setVisibility(View.VISIBLE);
            holder.containerText.setText(topOffer.offer.getLabel().toUpperCase());
        } else {
            holder.tagContainer.setVisibility(View.GONE);
        }

        // The coupon image when there is one, otherwise the shop logo.
        String imageUrl = topOffer.offer.getFullImageUrl();
        // Only null falls back to the shop logo. An empty string is passed on and shows the
        // placeholder through showImageForEmptyUri.
        if (imageUrl == null) {
            imageUrl = topOffer.shop.getLogo();
        }
        imageLoader.displayImage(imageUrl, holder.couponImage, imageOptions);
    }

    @Override
    public int getItemCount() {
        return topOffers.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView couponImage;
        ImageView couponType;
        TextView title;
        TextView offerType;
        View tagContainer;
        TextView containerText;

        public ViewHolder(View itemView) {
            super(itemView);
            // Views are found once per holder, so binding does not repeat findViewById for each
            // item.
            couponImage = (ImageView) itemView.findViewById(R.id.main_coupon_image);
            couponType = (ImageView) itemView.findViewById(R.id.coupon_type_image);
            title = (TextView) itemView.findViewById(R.id.title_text);
            offerType = (TextView) itemView.findViewById(R.id.offer_type);
            tagContainer = itemView.findViewById(R.id.tag_container_layout);
            containerText = (TextView) itemView.findViewById(R.id.container_text);
            // The row's menu and placeholder text are not used in this list.
            itemView.findViewById(R.id.menu_lay).setVisibility(View.GONE);
            itemView.findViewById(R.id.text_placeholder).setVisibility(View.GONE);
        }
    }
}
