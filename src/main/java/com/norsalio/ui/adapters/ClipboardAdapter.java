/*
 * Shows a list of coupons as cards in a RecyclerView. Each bind sizes the image from an aspect
 * ratio and a shared row width, loads a small image and falls back to the shop logo when that
 * fails or there is none, and fills a label tag and an online or offline marker. A popup menu on
 * each card offers three actions: report the click, remove the coupon with an event, or share a
 * link. Row taps and the first menu action both go to the OnItemClickListener with the current
 * adapter position. The list is held as given, so removals change the caller's list too.
 */
package com.norsalio.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.data.FavouritesController;
import com.norsalio.events.CouponFavouriteClickedEvent;
import com.norsalio.events.CouponsEmptyEvent;
import com.norsalio.events.product.ShareCouponEvent;
import com.norsalio.models.Image;
import com.norsalio.models.shops.Coupon;
import com.norsalio.models.shops.Shop;
import com.norsalio.ui.views.OnItemClickListener;
import com.norsalio.util.AppUtils;
import com.norsalio.util.MarketHelper;
import com.norsalio.util.StateFlags;
import com.norsalio.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ClipboardAdapter extends RecyclerView.Adapter<ClipboardAdapter.ViewHolder> {
    Context context;
    /**
     * The caller's own list, not a copy; removeCoupon mutates it.
     */
    private List<Coupon> coupons;
    private final OnItemClickListener itemClickListener;
    private final DisplayImageOptions imageOptions;
    private final ImageLoader imageLoader;
    FavouritesController favourites;

    public ClipboardAdapter(List<Coupon> coupons, OnItemClickListener itemClickListener, Context context) {
        this.coupons = coupons;

        this.itemClickListener = itemClickListener;
        this.context = context;
        // NONE_SAFE scales a bitmap down only when it would exceed the maximum texture size; no
        // loading or failure image is set, so bind code sets placeholders itself.
        this.imageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .build();

        this.imageLoader = ImageLoader.getInstance();
        this.favourites = App.getFavouritesController();

    }

    /**
     * Takes out the first coupon equal to the given one and does nothing if there is none.
     * CouponsEmptyEvent is posted only when this removal leaves the list empty.
     */
    public void removeCoupon(Coupon coupon) {
        // indexOf uses Coupon.equals, so an equal but different object is also found and removed.
        int pos = coupons.indexOf(coupon);
        if (pos >= 0) {
            coupons.remove(pos);
            // Notifying with the old position lets the list animate just that row away.
            notifyItemRemoved(pos);
            if (coupons.size() == 0) {
                App.getEventBus().post(new CouponsEmptyEvent());
            }
        }

    }

    @Override
    public ClipboardAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int i) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_coupon, parent, false);
        final ViewHolder holder = new ViewHolder(v);
        // Row width is measured only until StateFlags.itemWidth leaves -1. The listener removes
        // itself, so each view records the width at most once. A width of 0 is not stored, and the
        // next created row tries again.
        if (StateFlags.itemWidth == -1) {
            v.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            v.getViewTreeObserver().removeOnPreDrawListener(this);
                            if (v.getMeasuredWidth() != 0) {
                                StateFlags.itemWidth = v
                                        .getMeasuredWidth();
                                // Rows bound before the width was known were sized with -1, so all
                                // rows are rebound with the real width.
                                ClipboardAdapter.this.notifyDataSetChanged();
                            }
                            return true;
                        }
                    });
        }
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The position is read at click time, so it stays correct after earlier rows
                    // are removed.
                    itemClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Coupon coupon = getCoupon(position);
        // Set again on each bind so the menu acts on the coupon now in this recycled holder.
        holder.menuLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(context, holder.menuIcon);
                popup.inflate(R.menu.popup_menu_2);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu1:
                                if (itemClickListener != null) {
                                    // menuLay is passed as the clicked view, which lets the
                                    // listener tell this action apart from a plain row tap.
                                    itemClickListener.onItemClick(holder.menuLay, holder.getAdapterPosition());
                                }
                                break;
                            case R.id.menu2:
                                App.getEventBus().post(new CouponFavouriteClickedEvent(coupon, coupon.getShop(), false));
                                // The event is posted first, then the row is taken out locally,
                                // which may post CouponsEmptyEvent if it was the last one.
                                removeCoupon(coupon);
                                break;
                            case R.id.menu3:
                                App.getEventBus().post(new ShareCouponEvent(coupon.getShop().getName(), String.valueOf(coupon.getId())));
                                // Uppercased to match the cases below, and lowercased again for
                                // the link path. Market "pl" with coupon id 42 gives the path
                                // "pl/kupon/42" followed by the tracking parameters.
                                String iso2Name = MarketHelper.getMarket(context).getIso2Name().toUpperCase();
                                String couponName;
                                switch (iso2Name) {
                                    case "BR":
                                        couponName = "cupom";
                                        break;
                                    case "PL":
                                    case "SK":
                                    case "CZ":
                                        couponName = "kupon";
                                        break;
                                    case "TR":
                                        couponName = "kupon";
                                        break;
                                    case "RU":
                                        couponName = "offer";
                                        break;
                                    default:
                                        couponName = "kupon";
                                        break;
                                }
                                String shareLink = "http://coupons.example/" + iso2Name.toLowerCase() + "/" + couponName + "/" + coupon.getId() + "?utm_source=android_app&utm_campaign=android_app&" +
                                        "utm_medium=share_android";
                                // The shared text is the title, the description and the link, each
                                // on its own line.
                                String s = coupon.getTitle() + "\n" + coupon.getDescription()
                                        + "\n " + shareLink;
                                Intent myIntent = new Intent();
                                myIntent.setAction(Intent.ACTION_SEND);
                                // The subject fills the share_content format string with the shop
                                // name.
                                myIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(context.getString(R.string.share_content), coupon.getShop().getName()));
                                myIntent.putExtra(Intent.EXTRA_TEXT, s);
                                myIntent.setType("text/html");
                                context.startActivity(Intent
                                        .createChooser(myIntent, context.getString(R.string.share)));
                                break;

                        }

                        return false;
                    }
                });
                popup.show();

            }
        });
        // The ratio comes from the Image object when it has a nonzero ratio, and otherwise from
        // the coupon's pixel size. A 600 by 300 image gives 2.0, so with itemWidth 1000 the height
        // is 500.
        Image imageObj = coupon.getImage();
        double ratio;
        if (imageObj != null && imageObj.getRatio() != null && imageObj.getRatio() != 0) {

            ratio = imageObj.getRatio();

        } else if (coupon
                .getImg_height() == 0) {
            // A zero height would make the division below meaningless, so the ratio is marked -1
            // and the image gets a fixed 80 dp height with a placeholder.
            ratio = -1;
            holder.mainCouponImage
                    .getLayoutParams().height = AppUtils.dpToPx(
                    80, context);
            holder.mainCouponImage.setImageResource(R.drawable.coupon_placeholder_new);
            holder.mainCouponImage.requestLayout();

        } else {
            ratio = (double) coupon.getImg_width()
                    / coupon
                    .getImg_height();

        }

        if (ratio > 0.0) {
            holder.mainCouponImage
                    .getLayoutParams().height = (int) (StateFlags.itemWidth / ratio);
            holder.mainCouponImage.setImageResource(R.drawable.coupon_placeholder_new);
            holder.mainCouponImage.requestLayout();
        } else if (imageObj == null
                || imageObj.getBig() == null
                || imageObj.getSmall() == null
                || coupon.getImg() == null
                ) {

            // Reached when no ratio is available and some image data is missing; this 85 dp height
            // then replaces the 80 dp height set in the zero-height branch above.
            holder.mainCouponImage
                    .getLayoutParams().height = AppUtils.dpToPx(
                    85, context);

            holder.mainCouponImage.requestLayout();

        }

        // The small image is preferred over the coupon image. The modified time is appended as a
        // query, so "a.jpg" with time 123 becomes "a.jpg?timestamp=123", and a changed time gives
        // a new cache key.
        String url = "";

        if (imageObj != null
                && imageObj.getSmall() != null
                && !imageObj.getSmall().isEmpty()) {
            url = imageObj.getSmall()
                    + "?timestamp="
                    + imageObj.getModified_time();
        } else if (coupon.getImg() != null
                && !coupon.getImg().isEmpty()) {
            url = coupon.getImg()
                    + "?timestamp="
                    + coupon.getImg_modified_time();
        }
        // Recycled holders may carry the state of an earlier coupon, so the placeholder text and
        // background are reset on each bind.
        holder.textPlaceholder.setVisibility(View.GONE);
        holder.mainCouponImage.setBackgroundResource(R.color.white);
        // loadShopImage may have padded this recycled holder's image on an earlier bind
        holder.mainCouponImage.setPadding(0, 0, 0, 0);

        if (!url.isEmpty()) {
            imageLoader.displayImage(
                    url,
                    holder.mainCouponImage, imageOptions,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // A failed load falls back to the shop logo, the same path taken below
                            // when there is no URL.
                            loadShopImage(holder, coupon);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        }

                    });

        } else {

            loadShopImage(holder, coupon);
        }

        holder.titleText.setText(coupon.getTitle());

        if (coupon.getLabel() != null
                && !coupon.getLabel().isEmpty()) {
            holder.tagContainerLayout.setVisibility(View.VISIBLE);
            holder.containerText.setText(coupon.getLabel().toUpperCase());
        } else {
            // The tag is hidden explicitly so a recycled row does not keep the previous coupon's
            // label.
            holder.tagContainerLayout.setVisibility(View.GONE);
        }

        if (coupon.isOnline()) {
            holder.couponTypeImage
                    .setImageResource(R.drawable.online_coupon);
            holder.offerType.setText(context.getString(R.string.online_offer));
        } else {
            holder.couponTypeImage
                    .setImageResource(R.drawable.offline_coupon);
            holder.offerType.setText(context.getString(R.string.offline_offer));
        }

    }

    /**
     * Does nothing unless the coupon has a shop with an image URL. Otherwise the logo is drawn
     * with 20 dp padding on every side over the shop's border color, or over white when there is
     * none. Color.parseColor throws on a string it cannot read.
     */
    private void loadShopImage(ViewHolder holder,
                               Coupon coupon) {
        if (coupon.getShop() != null
                && coupon.getShop().getImg() != null) {
            Shop shop = coupon.getShop();
            GradientDrawable background = new GradientDrawable();
            if (shop != null && shop.getBorder_color() != null
                    && !shop.getBorder_color().isEmpty()) {
                background.setColor(Color.parseColor(shop
                        .getBorder_color()));
            } else {
                background.setColor(Color.WHITE);
            }
            int padding = AppUtils.dpToPx(20, context);
            holder.mainCouponImage.setPadding(padding, padding, padding,
                    padding);
            ViewUtils.setBackground(holder.mainCouponImage, background);
            imageLoader.displayImage(
                    shop.getImg(),
                    holder.mainCouponImage, imageOptions);
        }
    }

    public Coupon getCoupon(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list, such as -1.
        return coupons.get(position);
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    /**
     * Holds one row's views, bound in the constructor, and is reused by RecyclerView for different
     * coupons.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.main_coupon_image)
        ImageView mainCouponImage;
        @BindView(R.id.text_placeholder)
        TextView textPlaceholder;
        @BindView(R.id.container_text)
        TextView containerText;
        @BindView(R.id.tag_container_layout)
        LinearLayout tagContainerLayout;
        @BindView(R.id.title_text)
        TextView titleText;
        @BindView(R.id.coupon_type_image)
        ImageView couponTypeImage;
        @BindView(R.id.offer_type)
        TextView offerType;
        @BindView(R.id.amount_containter)
        RelativeLayout amountContainter;
        @BindView(R.id.menu_icon)
        ImageView menuIcon;
        @BindView(R.id.menu_lay)
        LinearLayout menuLay;
        @BindView(R.id.bottom_layout)
        LinearLayout bottomLayout;
        @BindView(R.id.card_view)
        CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding here means every field is set before onBindViewHolder first uses the holder.
            ButterKnife.bind(this, itemView);
        }

    }

}
