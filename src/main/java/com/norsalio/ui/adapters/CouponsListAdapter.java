/*
 * Shows a shop's coupons in a RecyclerView with two kinds of row. Promo coupons get a short text
 * row built from the shop's name and its getWeb_mobile_diff value. Every other coupon gets a card
 * with a title, a label tag, an online or offline badge, an image sized from the coupon's ratio,
 * and a popup menu. Row clicks and the menu's first entry go to the supplied OnItemClickListener
 * with the adapter position. The favourite and share entries post events on the app event bus.
 * Favourite flags are copied from the favourites controller into the coupon objects, and image
 * heights depend on StateFlags.itemWidth, which a ViewHolder measures.
 */
package com.norsalio.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.norsalio.events.ItemWidthMeasuredEvent;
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
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class CouponsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final OnItemClickListener clickListener;
    private final DisplayImageOptions imageOptions;
    /**
     * The caller's list is kept by reference, and refreshFavourites writes favourite flags
     * straight into its coupons.
     */
    private List<Coupon> coupons;
    private Context context;
    private final ImageLoader imageLoader;
    private Shop shop;
    FavouritesController favourites;

    public CouponsListAdapter(final Context context, Shop shop, List<Coupon> coupons,
                              OnItemClickListener clickListener, Drawable placeHolder) {
        this.context = context;
        this.shop = shop;
        this.coupons = coupons;
        this.clickListener = clickListener;
        this.favourites = App.getFavouritesController();

        // One option set serves every load. Images are cached in memory and on disk, fade in over
        // 500 ms and decode as RGB_565. The caller's placeholder shows while an image loads, and
        // coupon_placeholder_new shows if the load fails.
        imageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .showImageOnLoading(placeHolder)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.coupon_placeholder_new)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .build();
        imageLoader = ImageLoader.getInstance();
        // Called here so that every coupon carries its favourite flag before the first bind.
        refreshFavourites();
    }

    /**
     * Sets each coupon's flag to whether the controller's favourite list contains it.
     * List.contains compares with Coupon.equals, not identity. It then redraws every row, because
     * any flag may have changed.
     */
    public void refreshFavourites() {
        List<Coupon> favCoupons = App.getFavouritesController().getFavouriteCoupons();

        for (Coupon coupon : coupons) {
            coupon.setFavourite(favCoupons.contains(coupon));
        }

        notifyDataSetChanged();
    }

    /**
     * Replaces the shop used by later binds, menu actions and fallback images. Rows already on
     * screen are not redrawn.
     */
    public void setShop(Shop shop) {
        this.shop = shop;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;
        // Type 2 inflates the promo row; any other value, in practice 1 from getItemViewType,
        // inflates the regular card.
        switch (viewType) {
            case 2:
                View viewRec = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_coupon_recommended, parent, false);
                final PromoViewHolder promoHolder = new PromoViewHolder(viewRec);

                viewRec.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            // The position is read when the click happens rather than when the
                            // holder is created, because a recycled holder shows different rows
                            // over time.
                            clickListener.onItemClick(v, promoHolder.getAdapterPosition());
                        }
                    }
                });
                vh = promoHolder;

                break;
            default:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_coupon, parent, false);
                final ViewHolder viewHolder = new ViewHolder(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onItemClick(v, viewHolder.getAdapterPosition());
                        }
                    }
                });
                vh = viewHolder;
                break;
        }
        return vh;
    }
    @Override
    public int getItemViewType(int position) {
        Coupon coupon = coupons.get(position);
        // Promo coupons map to 2 and all others to 1. onCreateViewHolder and onBindViewHolder
        // switch on the same two numbers.
        return coupon.isPromoCoupon() ? 2 : 1;
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder h, int position) {
        final Coupon coupon = getCoupon(position);
        switch (h.getItemViewType()) {
            case 2:
                final PromoViewHolder holder = (PromoViewHolder) h;
                // The promo text reads only the shop, never the coupon, so a shop must be set
                // before a promo row binds.
                holder.mCouponTitle.setText(context.getText(R.string.see_more_offers_1) + " " + shop.getName().toUpperCase() + "?");
                holder.mCouponDescription.setText(context.getText(R.string.see_more_offers_2) + " " + shop.getWeb_mobile_diff() + " "  + context.getText(R.string.see_more_offers_3));
                break;
            default:
                final ViewHolder couponHolder =(ViewHolder) h;
                // All three helpers run on every bind. A recycled holder may still show another
                // coupon's label, badge, title and image, and each helper overwrites both the
                // shown and the hidden state.
                bindTagLabel(couponHolder, coupon);
                bindCouponImage(couponHolder, coupon);
                bindCouponType(couponHolder, coupon);
                break;
        }

    }

    /**
     * A null or empty label hides the whole tag container; otherwise the label is shown in upper
     * case.
     */
    private void bindTagLabel(ViewHolder holder, Coupon coupon) {
        if (coupon.getLabel() != null && !coupon.getLabel().isEmpty()) {
            holder.mTagContainerLayout.setVisibility(View.VISIBLE);
            holder.mContainerText.setText(coupon.getLabel().toUpperCase());
        } else holder.mTagContainerLayout.setVisibility(View.GONE);
    }

    private void bindCouponType(ViewHolder holder, Coupon coupon) {
        if (coupon.isOnline()) {
            holder.mCouponType.setImageResource(R.drawable.online_coupon);
            holder.mOfferType.setText(context.getString(R.string.online_offer));
        } else {
            holder.mCouponType.setImageResource(R.drawable.offline_coupon);
            holder.mOfferType.setText(context.getString(R.string.offline_offer));
        }
    }

    /**
     * Shows or hides the title, sizes the image view, loads the coupon image or falls back to the
     * shop image, and attaches the popup menu for this coupon.
     */
    private void bindCouponImage(final ViewHolder holder, final Coupon coupon) {
        String title = coupon.getTitle();
        Image image = coupon.getImage();
        if (title != null && !title.isEmpty()) {
            holder.mCouponTitle.setVisibility(View.VISIBLE);
            holder.mCouponTitle.setText(coupon.getTitle());
        } else {
            holder.mCouponTitle.setVisibility(View.GONE);
        }

        // The ratio comes from image.getRatio when it is present and non-zero. Otherwise it is
        // img_width / img_height, or -1 when img_height is 0. The -1 case avoids dividing by zero
        // and uses a fixed 80dp height with the placeholder.
        double ratio;
        String imageUrl = "";
        if (image != null && image.getRatio()!= null &&  image.getRatio() != 0) {
            ratio = coupon.getImage().getRatio();
        } else {
            if(coupon.getImg_height() == 0){
                holder.mCouponImage.getLayoutParams().height = AppUtils.dpToPx(80, context);
                holder.mCouponImage.setImageResource(R.drawable.coupon_placeholder_new );
                holder.mCouponImage.requestLayout();
                ratio = -1;
            } else  {
                double width = coupon.getImg_width();
                double height = coupon.getImg_height();
                // For example, a width of 600 and a height of 300 give a ratio of 2.0.
                ratio = width / height;
            }

        }
        // With a positive ratio, the height is itemWidth / ratio: an itemWidth of 1080 and a ratio
        // of 2.0 give 540px. Otherwise the height becomes 85dp only when the image, its big or
        // small URL, or img is missing. A ratio of -1 with all of these present keeps the 80dp set
        // above.
        if (ratio > 0) {
                holder.mCouponImage.getLayoutParams().height = (int)(StateFlags.itemWidth / ratio);
                holder.mCouponImage.setImageResource(R.drawable.coupon_placeholder_new );
                holder.mCouponImage.requestLayout();
        } else if (image == null || image.getBig() == null || image.getSmall() == null || coupon.getImg() == null) {
            holder.mCouponImage.getLayoutParams().height = AppUtils.dpToPx(85, context);
            holder.mCouponImage.requestLayout();
        }

        // The big image URL wins over the coupon's img. Each gets a timestamp query from its own
        // modified time, so a new modified time gives a new URL and therefore a separate cache
        // entry.
        if (image != null && image.getBig() != null && !image.getBig().isEmpty()) {
            imageUrl = image.getBig() + "?timestamp=" + image.getModified_time();
        } else if (coupon.getImg() != null && !coupon.getImg().isEmpty()) {
            imageUrl = coupon.getImg() + "?timestamp=" + coupon.getImg_modified_time();
        }
        holder.textPlaceholder.setVisibility(View.GONE);

        // loadShopImage may have replaced the image background and padding on an earlier bind of
        // this recycled holder, so both backgrounds go back to white and the padding to none first.
        holder.mTagContainerLayout.setBackgroundResource(R.color.white);
        holder.mCouponImage.setBackgroundResource(R.color.white);
        holder.mCouponImage.setPadding(0, 0, 0, 0);
        // An empty URL means neither source exists, so the shop image is used at once. A failed
        // load falls back to the same shop image through onLoadingFailed.
        if (!imageUrl.isEmpty()) {
            imageLoader.displayImage(imageUrl, holder.mCouponImage, imageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason reason) {
                    loadShopImage(holder);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } else {
            loadShopImage(holder);
        }

        // The listener is replaced on each bind so it captures this row's coupon; onViewRecycled
        // removes it.
        holder.menuLay.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(context, holder.menuIcon);
                // The menu resource is chosen from the coupon's current flag, popup_menu_2 when it
                // is a favourite, so the two menus can offer different favourite actions.
                if(coupon.isFavourite()) {
                    popup.inflate(R.menu.popup_menu_2);
                }else {
                    popup.inflate(R.menu.popup_menu);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.menu1:
                                if (clickListener != null) {
                                    // The first entry reports the menu area as the clicked view,
                                    // with the holder's current position.
                                    clickListener.onItemClick(holder.menuLay, holder.getAdapterPosition());
                                }
                                break;
                            case R.id.menu2:
                                // The event carries the opposite of the controller's current
                                // state. The local flag then flips, and the row is rebound, so the
                                // next popup inflates the other menu.
                                App.getEventBus().post(new CouponFavouriteClickedEvent(coupon, shop, !App.getFavouritesController().isCouponFavourite(coupon)));
                                coupon.setFavourite(!coupon.isFavourite());
                                notifyItemChanged(holder.getAdapterPosition());
                                break;

                            case R.id.menu3:
                                App.getEventBus().post(new ShareCouponEvent(shop.getName(), String.valueOf(coupon.getId())));
                                // The market's upper-cased two-letter code picks the path segment
                                // of the share link. RU gives offer, BR gives cupom, and every
                                // other code, listed or not, keeps kupon.
                                String market = MarketHelper.getMarket(context).getIso2Name().toUpperCase();
                                String postFix = "kupon";
                                switch (market) {
                                    case "RU":
                                        postFix = "offer";
                                        break;
                                    case "CZ":
                                        postFix = "kupon";
                                        break;
                                    case "SK":
                                        postFix = "kupon";
                                        break;
                                    case "BR":
                                        postFix = "cupom";
                                        break;
                                    case "PL":
                                        postFix = "kupon";
                                        break;
                                    case "TR":
                                        postFix = "kupon";
                                        break;
                                }
                                String link = "http://coupons.example/" + market.toLowerCase() + "/" + postFix + "/" + coupon.getId() + "?utm_source=android_app&utm_campaign=android_app&utm_medium=share_android";
                                // The message puts the title, the description and the link on
                                // separate lines. The subject fills the share_content format with
                                // the shop name, and the chooser lets the user pick the target
                                // app.
                                String message = coupon.getTitle() + "\n" + coupon.getDescription() + "\n " + link;
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_SUBJECT, String.format(context.getString(R.string.share_content), shop.getName()));
                                intent.putExtra(Intent.EXTRA_TEXT, message);
                                intent.setType("text/html");
                                context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
                                break;
                        }
                        return false;
                    }
                });
                popup.show();
            }
        });
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only regular rows get a menu listener. Clearing it drops the coupon and holder captured
        // by the last bind.
        if(holder instanceof ViewHolder){
            ((ViewHolder)holder).menuLay.setOnClickListener(null);
        }
        super.onViewRecycled(holder);
    }

    /**
     * Returns without changes when there is no shop or no shop image. Otherwise it pads the view
     * by 20dp on each side, puts it on the shop's border colour, or white when none is set, and
     * loads the shop image. Color.parseColor needs a form such as #RRGGBB. bindCouponImage undoes
     * the padding and background on the next bind.
     */
    private void loadShopImage(ViewHolder holder) {
        if(shop == null || shop.getImg() == null ) return;
        GradientDrawable bgShape = new GradientDrawable();
        if(shop != null && shop.getBorder_color() != null && !shop.getBorder_color().isEmpty()) {
            bgShape.setColor(Color.parseColor(shop.getBorder_color()));
        } else {
            bgShape.setColor(Color.WHITE);
        }
        int paddingPx = AppUtils.dpToPx(20, context);
        holder.mCouponImage.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        ViewUtils.setBackground(holder.mCouponImage, bgShape);
        imageLoader.displayImage(shop.getImg(), holder.mCouponImage, imageOptions);
    }

    public Coupon getCoupon(int pos) {
        // pos must lie between 0 and getItemCount() - 1, or List.get throws
        // IndexOutOfBoundsException.
        return coupons.get(pos);
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.main_coupon_image)
        ImageView mCouponImage;

        @BindView(R.id.coupon_type_image)
        ImageView mCouponType;

        @BindView(R.id.menu_lay)
        LinearLayout menuLay;

        @BindView(R.id.menu_icon)
        ImageView menuIcon;

        @BindView(R.id.bottom_layout)
        LinearLayout bottomLayout;

        @BindView(R.id.title_text)
        TextView mCouponTitle;

        @BindView(R.id.offer_type) // online // offline
        TextView mOfferType;

        @BindView(R.id.container_text) // addicional string
        TextView mContainerText;

        @BindView(R.id.tag_container_layout)
        LinearLayout mTagContainerLayout;

        @BindView(R.id.amount_containter)
        RelativeLayout mAmountContainer;

        @BindView(R.id.card_view)
        CardView cardView;

        @BindView(R.id.text_placeholder)
        TextView textPlaceholder;

        public ViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            //setting max width for coupon image
            if (StateFlags.itemWidth == -1) {
                // A holder registers a pre-draw listener only while itemWidth is still -1. The
                // first listener to see a non-zero measured width stores it in the shared
                // StateFlags.itemWidth and posts ItemWidthMeasuredEvent. Later listeners find the
                // width already positive and do nothing more.
                ViewTreeObserver vto = itemView.getViewTreeObserver();
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removing the listener first makes it fire once per holder. Returning
                        // true lets the current draw go ahead.
                        itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (StateFlags.itemWidth <= 0)
                            if (itemView.getMeasuredWidth() != 0) {
                                StateFlags.itemWidth = itemView.getMeasuredWidth();
                                App.getEventBus().post(new ItemWidthMeasuredEvent());
                            }
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Holds the promo row's title and description texts, which onBindViewHolder fills from the
     * shop.
     */
    public static class PromoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title_text)
        TextView mCouponTitle;
        @BindView(R.id.desc_text)
        TextView mCouponDescription;

        @BindView(R.id.cta_button)
        TextView ctaButton;

        public PromoViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
