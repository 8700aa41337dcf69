/*
 * Feeds a RecyclerView with two kinds of shop rows. Top shops use their own layout and get no shop
 * data on bind. Regular shops show an image, a background color, an optional label, an offer count
 * and a heart button. refreshFavourites copies the stored favourite ids onto the shops and
 * redraws; it runs in the constructor and can be called again. A heart tap sends an add or remove
 * request, and only a successful reply updates the user's count, the stored favourites and the
 * shop's flag. Row taps reach the supplied listener with the holder's position at tap time.
 */
package com.norsalio.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.data.FavouritesController;
import com.norsalio.events.ItemWidthMeasuredEvent;
import com.norsalio.models.Response;
import com.norsalio.models.User;
import com.norsalio.models.shops.Shop;
import com.norsalio.ui.views.OnItemClickListener;
import com.norsalio.util.StateFlags;
import com.norsalio.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.orhanobut.hawk.Hawk;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class ShopsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    FavouritesController favouritesStore;
    /**
     * Read from the account manager in refreshFavourites. When false, bound rows hide the heart
     * button.
     */
    boolean favouritesEnabled;
    private Context context;
    private List<Shop> shops;
    private OnItemClickListener listener;
    private ArrayList<String> favouriteIds;
    private final DisplayImageOptions displayOptions;
    private final ImageLoader imageLoader;

    /**
     * The shop list is kept, not copied, so a caller that changes it must notify the adapter. The
     * refreshFavourites call at the end syncs the flags and redraws.
     */
    public ShopsAdapter(final Context context, final List<Shop> shops, final OnItemClickListener listener, final Drawable placeholder) {
        this.context = context;
        this.shops = shops;
        this.listener = listener;
        // Images are cached in memory and on disk, decoded as RGB_565, faded in over 500 ms, and
        // shown with the given placeholder while loading and a fixed placeholder on failure.
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)

                .displayer(new FadeInBitmapDisplayer(500))
                .showImageOnLoading(placeholder)
                .showImageOnFail(R.drawable.coupon_placeholder_new)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .build();
        imageLoader = ImageLoader.getInstance();
        favouritesStore = App.getFavouritesController();
        refreshFavourites();
    }

    /**
     * Re-reads the stored favourite ids and the favourites-enabled setting, then redraws every
     * row. If no list was ever stored (or it is null), the shops keep whatever favourite flags they
     * already carry; a stored empty list resets them all to false.
     */
    public void refreshFavourites() {
        favouriteIds = App.getFavouritesController().getFavouriteShops();
        if (favouriteIds != null && shops != null && (favouriteIds.size() > 0 || Hawk.contains("hawk_shops_favourited_user"))) {
            for (Shop shop : shops) {
                // Ids are compared as text, so a shop with numeric id 42 matches the stored entry
                // "42".
                if (favouriteIds.contains(String.valueOf(shop.getId()))) {
                    shop.setFavourite(true);
                } else {
                    shop.setFavourite(false);
                }
            }
        }
        favouritesEnabled = App.getAccountManager().isFavouritesEnabled();
        // notifyDataSetChanged rebinds every row, which is how a change to favouritesEnabled or to
        // the flags reaches the buttons.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(final int position) {
        // Top shops use type 2 and all others use type 1. onCreateViewHolder treats any type other
        // than 2 as a regular row.
        return getShop(position).is_top() ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder v;

        switch (viewType) {
            case 2:
                // Top rows get only a click listener and have no heart button.
                final View itemViewTop = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_shop_top, parent, false);
                TopViewHolder topViewHolder = new TopViewHolder(itemViewTop);
                v = topViewHolder;

                // The position is read when the tap happens, not when the view was created, so it
                // stays correct after items move. It can be RecyclerView.NO_POSITION (-1) while a
                // layout is pending, and the listener then receives -1.
                itemViewTop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (listener != null) {
                            listener.onItemClick(v, topViewHolder.getAdapterPosition());
                        }
                    }
                });
                break;
            default:
                final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_shop, parent, false);
                final ViewHolder viewHolder = new ViewHolder(itemView);
                v = viewHolder;

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (listener != null) {
                            listener.onItemClick(v, viewHolder.getAdapterPosition());
                        }
                    }
                });

                // Toggling the heart updates the button first, then asks the server to add or
                // remove the shop. On any failure the button is set back to its previous state, if
                // the row still shows that shop, so the UI follows the server.
                viewHolder.spark_button.setEventListener(new SparkEventListener() {
                    @Override
                    public void onEvent(final ImageView button, final boolean buttonState) {
                        // getShop returns null for NO_POSITION, so no request is sent when the
                        // holder has no current position.
                        final Shop shop = getShop(viewHolder.getAdapterPosition());
                        if (shop != null) {
                            if (buttonState) {
                                App.getInstance().createApi(context).addMobileShop(String.valueOf(shop.getId())).enqueue(new Callback<com.norsalio.models.Response>() {
                                    @Override
                                    public void onResponse(final Call<com.norsalio.models.Response> call, final retrofit2.Response<com.norsalio.models.Response> response) {
                                        // The body is read only after isSuccessful is true,
                                        // because the test short-circuits from left to right.
                                        if (!response.isSuccessful() || !response.body().isStatus()) {
                                            if (getShop(viewHolder.getAdapterPosition()) == shop)
                                                viewHolder.spark_button.setChecked(!buttonState);
                                            Toast.makeText(context, context.getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();

                                        } else {
                                            // On success, the server's new favourite count is
                                            // saved on the user, and the user is flagged to
                                            // refresh the home screen. The local favourites store
                                            // and the shop's own flag then follow the button
                                            // state.
                                            User user = App.getAccountManager().getUser();
                                            user.setFavourites_shops_count(response.body().getData().getFavourite_count());
                                            user.setForceRefreshHome(true);
                                            App.getAccountManager().setUser(user);
                                            App.getFavouritesController().setShopFavourite(String.valueOf(shop.getId()), shop.getName(), buttonState);
                                            shop.setFavourite(buttonState);
                                            Toast.makeText(context, context.getString(R.string.mobileshops_okey), Toast.LENGTH_SHORT).show();

                                        }
                                    }

                                    @Override
                                    public void onFailure(final Call<com.norsalio.models.Response> call, final Throwable t) {
                                        // A failed call, such as a network error, gets the same
                                        // rollback and error toast as a refused request.
                                        if (getShop(viewHolder.getAdapterPosition()) == shop)
                                            viewHolder.spark_button.setChecked(!buttonState);
                                        Toast.makeText(context, context.getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
                                    }
                                });

                            } else {
                                // Handled the same way as the add request, but it removes the
                                // shop. On success buttonState is false, so the stored favourite
                                // and the shop flag are cleared.
                                App.getInstance().createApi(context).removeMobileShop(String.valueOf(shop.getId())).enqueue(new Callback<com.norsalio.models.Response>() {
                                    @Override
                                    public void onResponse(final Call<com.norsalio.models.Response> call, final retrofit2.Response<com.norsalio.models.Response> response) {
                                        if (!response.isSuccessful() || !response.body().isStatus()) {
                                            if (getShop(viewHolder.getAdapterPosition()) == shop)
                                                viewHolder.spark_button.setChecked(!buttonState);
                                            Toast.makeText(context, context.getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
                                        } else {
                                            User user = App.getAccountManager().getUser();
                                            user.setFavourites_shops_count(response.body().getData().getFavourite_count());
                                            user.setForceRefreshHome(true);
                                            App.getAccountManager().setUser(user);
                                            App.getFavouritesController().setShopFavourite(String.valueOf(shop.getId()), shop.getName(), buttonState);
                                            shop.setFavourite(buttonState);
                                            Toast.makeText(context, context.getString(R.string.mobileshops_okey), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(final Call<com.norsalio.models.Response> call, final Throwable t) {
                                        if (getShop(viewHolder.getAdapterPosition()) == shop)
                                            viewHolder.spark_button.setChecked(!buttonState);
                                        Toast.makeText(context, context.getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                        }
                    }
                });

                break;
        }
        return v;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The switch uses the holder's type, which was fixed when onCreateViewHolder built it for
        // this position's type.
        switch (holder.getItemViewType()) {
            case 2:
                break;
            default:
                final ViewHolder viewHolder = (ViewHolder) holder;

                final Shop shop = getShop(position);
                // Out-of-range positions give a null shop and leave the row as it was.
                if (shop != null) {
                    // The background is the shop's border color when one is given, otherwise opaque
                    // white.
                    GradientDrawable drawable = new GradientDrawable();
                    // The border color string goes through Color.parseColor, so it takes forms
                    // such as "#RRGGBB" or "#AARRGGBB".
                    if (shop.getBorder_color() != null && !shop.getBorder_color().isEmpty()) {
                        drawable.setColor(Color.parseColor(shop.getBorder_color()));
                    } else {
                        drawable.setColor(Color.WHITE);
                    }
                    ViewUtils.setBackground(viewHolder.shop_container, drawable);

                    // This background is set at once. The listener below may replace it when the
                    // image has loaded, but only for shops without a border color.
                    imageLoader.displayImage(shop.getImg(), viewHolder.mCouponImage, displayOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
                            if (loadedImage != null) {
                                GradientDrawable drawable = new GradientDrawable();
                                if (shop == null || shop.getBorder_color() == null || shop.getBorder_color().isEmpty()) {
                                    // With no border color, the background follows the image:
                                    // white for images with an alpha channel, otherwise the color
                                    // of the pixel at (1, 1). Example: an opaque pixel 0xFF3366CC
                                    // gives red 0x33, green 0x66 and blue 0xCC, and Color.rgb
                                    // rebuilds the same opaque color.
                                    if (loadedImage.hasAlpha()) {
                                        drawable.setColor(Color.WHITE);
                                    } else {
                                        // Images one pixel wide fall back to white instead of
                                        // reading column 1.
                                        if (loadedImage.getWidth() > 1) {
                                            int pixel = loadedImage.getPixel(1, 1);
                                            int red = Color.red(pixel);
                                            int blue = Color.blue(pixel);
                                            int green = Color.green(pixel);
                                            drawable.setColor(Color.rgb(red, green, blue));
                                        } else {
                                            drawable.setColor(Color.WHITE);
                                        }
                                    }
                                    ViewUtils.setBackground(viewHolder.shop_container, drawable);
                                }
                            }
                        }
                    });
                    // The button state is set on every bind, because holders are reused for other
                    // shops.
                    if (favouritesEnabled) {
                        viewHolder.spark_button.setVisibility(View.VISIBLE);
                        if (shop.isFavourite()) {
                            viewHolder.spark_button.setChecked(true);
                        } else {
                            viewHolder.spark_button.setChecked(false);
                        }
                    } else {
                        viewHolder.spark_button.setVisibility(View.GONE);
                    }
                    // A non-empty label shows its container, with the text upper-cased in the
                    // default locale. Otherwise the whole container is hidden.
                    if (shop.getLabel() != null && !shop.getLabel().isEmpty()) {
                        viewHolder.mTagContainerLayout.setVisibility(View.VISIBLE);
                        viewHolder.tagText.setText(shop.getLabel().toUpperCase());
                    } else {
                        viewHolder.mTagContainerLayout.setVisibility(View.GONE);
                    }
                    // Counts of 0 and 1 both show "1"; a count of 5 shows "5".
                    if (shop.getCoupons_count() > 1) {
                        viewHolder.mOffersCount.setText(String.valueOf(shop.getCoupons_count()));
                    } else {
                        viewHolder.mOffersCount.setText("1");
                    }
                }
                break;
        }
    }

    /**
     * Returns null for negative positions (NO_POSITION included), for positions past the end, and
     * when there is no list, so callers need not check bounds first.
     */
    public Shop getShop(final int position) {
        if (shops != null && shops.size() > position && position > -1) {
            return shops.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return shops == null ? 0 : shops.size();
    }

    /**
     * Holder for a regular shop row. Its annotated fields are filled by ButterKnife.bind in the
     * constructor, which uses the matching ViewBinding class.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.main_coupon_image)
        ImageView mCouponImage;
        @BindView(R.id.spark_button)
        SparkButton spark_button;
        @BindView(R.id.offers_count)
        TextView mOffersCount;
        @BindView(R.id.text_placeholder)
        TextView textPlaceholder;
        @BindView(R.id.tag_text)
        TextView tagText;
        @BindView(R.id.tag_container_layout_relative)
        RelativeLayout mTagContainerLayout;
        @BindView(R.id.shop_container)
        RelativeLayout shop_container;
        @BindView(R.id.coupon_placeholder_container)
        RelativeLayout coupon_placeholder_container;
        @BindView(R.id.bottom_layout)
        LinearLayout mBottomLayout;
        @BindView(R.id.card_view)
        CardView cardView;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            // Measure the row width once and announce it
            if (StateFlags.itemWidth == -1) {
                // Registers only while the value is exactly -1. Of the holders created before the
                // first draw, only the first that sees a nonzero width stores it, because of the
                // <= 0 check below; the others remove their listener once it is stored.
                view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    public boolean onPreDraw() {
                        if (StateFlags.itemWidth <= 0 && view.getMeasuredWidth() != 0) {
                            view.getViewTreeObserver().removeOnPreDrawListener(this);
                            StateFlags.itemWidth = view.getMeasuredWidth();
                            // Posted after the width is stored, so the value is already set when
                            // any subscriber runs.
                            App.getEventBus().post(new ItemWidthMeasuredEvent());
                        } else if (StateFlags.itemWidth > 0) {
                            // another holder stored the width already
                            view.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        // Returning true lets the current draw pass go ahead.
                        return true;
                    }
                });
            }

        }
    }

    /**
     * Holder for a top row with a single bound image. Taps are handled only by the row listener
     * set in onCreateViewHolder.
     */
    public static class TopViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.main_coupon_image)
        ImageView mCouponImage;

        public TopViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
