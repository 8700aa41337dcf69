/*
 * Shows a list of shops, and tapping a row toggles whether that shop is a favourite. A tap flips
 * the flag on the HomeShop in the shared list and asks HomeFavouriteSelectActivity, when that is
 * the host, to update its next button. It also posts FavouriteChangedEvent with the source Home
 * and animates the selector's TransitionDrawable over 250 ms. Binding instead snaps the transition
 * straight to the flag's state. getFavouriteShopIds reads the flags back out as shop ids in list
 * order.
 */
package com.norsalio.ui.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.FavouriteChangedEvent;
import com.norsalio.models.HomeShop;
import com.norsalio.ui.activities.HomeFavouriteSelectActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class FavouriteShopAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<HomeShop> shops;
    private final DisplayImageOptions logoOptions;
    private final ImageLoader imageLoader;
    /**
     * This list is public and is cleared and refilled by each getFavouriteShopIds call, so anyone
     * holding it sees its contents change.
     */
    public List<String> shopIds = new ArrayList<>();

    public FavouriteShopAdapter(Activity activity, Drawable placeholder, List<HomeShop> shops) {
        this.activity = activity;
        this.shops = shops;
        // A transparent drawable shows while a logo loads, so the row's coloured background stays
        // visible until the logo fades in.
        ColorDrawable color = new ColorDrawable(Color.TRANSPARENT);
        logoOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(color)
                .showImageOnFail(R.drawable.coupon_placeholder_new)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .build();

        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createShopViewHolder(parent, viewType);
    }

    public ViewHolder createShopViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_favourite_shop, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The selector's background must be a TransitionDrawable, or this cast throws
                // ClassCastException.
                TransitionDrawable selectorTransition = (TransitionDrawable) viewHolder.selector.getBackground();
                // The position is read at click time so it matches the row the recycled holder
                // shows now.
                boolean favourite = !shops.get(viewHolder.getAdapterPosition()).isFavourite();
                shops.get(viewHolder.getAdapterPosition()).setFavourite(favourite);
                if (activity instanceof HomeFavouriteSelectActivity)
                    ((HomeFavouriteSelectActivity) activity).updateNextButton();

                App.getEventBus().post(new FavouriteChangedEvent(shops.get(viewHolder.getAdapterPosition()).getShop_name(), favourite, "Home"));
                if (favourite) {
                    selectorTransition.startTransition(250);
                } else {
                    selectorTransition.reverseTransition(250);
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindShop((ViewHolder) holder, position);
    }

    public void bindShop(final ViewHolder holder, final int position) {

        final Drawable logoBg = holder.logo.getBackground();
        // A missing colour, or one that does not parse (only logged), leaves the logo on the
        // layout's white background.
        try {
            if (logoBg instanceof GradientDrawable) {
                ((GradientDrawable) logoBg).setColor(Color.WHITE);
                if (shops.get(position).getBorder_color() != null)
                    ((GradientDrawable) logoBg).setColor(Color.parseColor(shops.get(position).getBorder_color()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        imageLoader.displayImage(shops.get(position).getLogo(), holder.logo,
                logoOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason reason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
        // Resetting and then calling startTransition(0) jumps straight to the selected layer, so a
        // rebound row shows its state without animating. An unselected row only resets to the
        // first layer.
        final TransitionDrawable selectorTransition = (TransitionDrawable) holder.selector.getBackground();
        if (shops.get(position).isFavourite()) {
            selectorTransition.resetTransition();
            selectorTransition.startTransition(0);
        } else {
            selectorTransition.resetTransition();
        }

    }

    public List<String> getFavouriteShopIds() {
        // Clears and rebuilds the same list each time. For example, shops A (favourite), B and C
        // (favourite) give A's id, then C's id.
        shopIds.clear();
        for (final HomeShop shop : shops)
            if (shop.isFavourite())
                shopIds.add(shop.getShop_id());

        return shopIds;
    }

    @Override
    public int getItemCount() {
        // A null shop list counts as empty.
        return shops != null ? shops.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.favourite_category_logo)
        ImageView logo;

        @BindView(R.id.selector)
        View selector;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
