/*
 * Shows a list of shops with newspapers as RecyclerView rows and reports row taps to a listener.
 * Each bind can show a one-off "no newspapers for this city" banner on the first row and a
 * first-letter section header. It also builds a locale-dependent count label. Each logo is loaded
 * through the shared image loader, and its background is tinted from the shop's border color or
 * from a pixel of the loaded logo. setOtherCity() sets the state that the next bind of the first
 * row reads, and the banner's close button only fades that one view out.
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
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalio.R;
import com.norsalio.models.newspapers.list.ShopContainer;
import com.norsalio.ui.views.OnItemClickListener;
import com.norsalio.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;
import java.util.Locale;

public class NewspaperFirstLevelAdapter extends RecyclerView.Adapter<NewspaperFirstLevelAdapter.ViewHolder> {
    /**
     * Can be null, in which case getItemCount() reports zero rows; positions index straight into
     * this list.
     */
    private List<ShopContainer> shops;
    private final OnItemClickListener listener;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions displayOptions;

    /**
     * Shown after the banner text; read only when the first row is bound with showOtherCity set.
     */
    String city;
    /**
     * A boxed flag that is unboxed in onBindViewHolder, so it must not be set to null while the
     * list has rows.
     */
    Boolean showOtherCity = false;
    /**
     * Fixed at construction; when false, every row hides its header regardless of the shop data.
     */
    boolean showHeaders = false;
    Context context;

    public NewspaperFirstLevelAdapter(Context context, List<ShopContainer> shops, OnItemClickListener listener, Drawable placeholder, boolean showHeaders) {
        this.shops = shops;
        this.listener = listener;
        this.showHeaders = showHeaders;
        this.context = context;
        // Caches each logo in memory and on disk as RGB_565 and fades it in over 500 ms. The
        // caller's placeholder shows while loading and the newspaper placeholder shows on failure.
        displayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(false).cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(placeholder)
                .displayer(new FadeInBitmapDisplayer(500))
                .showImageOnFail(R.drawable.placeholder_newspapers)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .build();
        imageLoader = ImageLoader.getInstance();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_single_newspaper_first_level, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // One click listener per created holder, which is reused across every position that holder
        // is later bound to.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // holder.getAdapterPosition() updates the index
                    // of the element on any changes to the list
                    listener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Every bind sets the banner's visibility explicitly, because holders are recycled and a
        // reused first-row holder would otherwise keep its banner on other positions.
        if (position == 0 && showOtherCity) {
            holder.card_view_other_city.setVisibility(View.VISIBLE);
            // The banner is made non-clickable with no listener so taps on it do nothing
            // themselves; only the close icon reacts.
            holder.card_view_other_city.setClickable(false);
            holder.card_view_other_city.setOnClickListener(null);
            holder.otherCity.setText(context.getString(R.string.newspapers_no_newspapers_for_city) + " " + this.city);

            // Closing only animates this one view to GONE; showOtherCity stays set, so the banner
            // returns when the first row is bound again.
            holder.close_other_city.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fadeOut(holder.card_view_other_city);
                }
            });
        } else {
            holder.card_view_other_city.setVisibility(View.GONE);
        }

        // A header needs both the adapter flag and the item's own header marker. Its text is the
        // upper-cased first character of the shop name, so a name of "abc" gives "A"; an empty
        // name would make substring throw.
        if (showHeaders && shops.get(position).isHeaderPosition()) {
            holder.headerText.setText(shops.get(position).getShop().getName().substring(0,1).toUpperCase());
            holder.newspaperHead.setVisibility(View.VISIBLE);
            holder.newspaperHead.setClickable(false);
            holder.newspaperHead.setOnClickListener(null);
        } else {
            holder.newspaperHead.setVisibility(View.GONE);
        }

        holder.company.setText(shops.get(position).getShop().getName());


        // The singular form is the default label, used for counts that fall through every branch
        // below.
        String offers_end_text = context.getString(R.string.newspapers_newspaper);

        int papers = shops.get(position).getPapers_count();

        // A zero count uses the "no newspapers" text, and the number is still put in front of it.
        if (papers == 0) {
            offers_end_text = context.getString(R.string.newspapers_no_newspapers);
        } else {

            // plural forms depend on the count
            if (Locale.getDefault().getLanguage().equals("pl")) {
                // In Polish the plural string is the base, and a suffix is appended for 1 or for 2
                // to 4. For example, 3 gives the plural string followed by the "i" string, and 7
                // gives the plain plural. Negative counts keep the unsuffixed plural.
                offers_end_text = context.getString(R.string.newspapers_newspapers);
                if (papers == 1) {
                    offers_end_text += context.getString(R.string.newspapers_newspaper_a);
                } else if (papers == 2 || papers == 3 || papers == 4) {
                    offers_end_text += context.getString(R.string.newspapers_newspaper_i);
                } else if (papers > 4) {
                    offers_end_text = context.getString(R.string.newspapers_newspapers);
                }
            } else if (Locale.getDefault().getLanguage().equals("ru")) {
                // In Russian 1 gives the singular string, 2 to 4 give the "a" string, and more
                // than 4 gives the plural. Negative counts keep the singular default.
                if (papers == 1) {
                    offers_end_text = context.getString(R.string.newspapers_newspaper);
                } else if (papers == 2 || papers == 3 || papers == 4) {
                    offers_end_text = context.getString(R.string.newspapers_newspaper_a);
                } else if (papers > 4) {
                    offers_end_text = context.getString(R.string.newspapers_newspapers);
                }
            } else {
                // Other languages switch to the plural only above one, so 1, and any negative
                // count, stay singular.
                if (papers > 1) {
                    offers_end_text = context.getString(R.string.newspapers_newspapers);
                }
            }

        }

        // The label is the count, then a space, then the chosen text; for example, 5 in an
        // unlisted language gives "5 " followed by the plural string.
        holder.offersCount.setText(papers + " " + offers_end_text);

        // show logo
        final String border_color = shops.get(position).getShop().getBorder_color();

        // The logo's background is reset to white before loading, so a recycled holder does not
        // keep the previous shop's tint while the new image loads or if it fails.
        GradientDrawable gradDrawable = new GradientDrawable();
        gradDrawable.setColor(Color.parseColor("white"));
        ViewUtils.setBackground(holder.logo, gradDrawable);

        // The listener captures this row's border color and holder; if the holder is rebound
        // before the load finishes, this callback can still set that holder's background.
        imageLoader.displayImage(shops.get(position).getShop().getLogo(), holder.logo, displayOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Nothing is tinted without a bitmap, so the white background stays.
                if (bitmap != null) {
                    GradientDrawable drawable = new GradientDrawable();
                    // A non-empty border color is passed to Color.parseColor, which throws
                    // IllegalArgumentException for text it cannot parse.
                    if (border_color != null && !border_color.isEmpty()) {
                        drawable.setColor(Color.parseColor(border_color));
                    } else {
                        // fetch color from bitmap
                        int pixel = bitmap.getPixel(1, 1);
                        // The pixel at (1, 1) needs a bitmap at least 2 by 2; only its red, green
                        // and blue parts are kept, so the tint is always opaque.
                        int r = Color.red(pixel);
                        int b = Color.blue(pixel);
                        int g = Color.green(pixel);
                        drawable.setColor(Color.rgb(r,g,b));
                    }
                    ViewUtils.setBackground(holder.logo, drawable);
                }
            }
        });



        // The extra badge is set both ways on every bind, so recycled holders never keep a stale
        // badge.
        if (shops.get(position).is_hot()) {
            holder.extra.setVisibility(View.VISIBLE);
        } else {
            holder.extra.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the values and does not notify the adapter, so the banner changes only when the
     * first row is next bound.
     */
    public void setOtherCity(Boolean showOtherCity, String city) {
        this.showOtherCity = showOtherCity;
        this.city = city;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return shops != null ? shops.size() : 0;
    }

    /**
     * Fades the view from opaque to transparent over 200 ms with an accelerating curve, then sets
     * it to GONE when the animation ends. Without that step, the view would snap back to full
     * opacity once the animation finished. The animation is wrapped in a set that does not share
     * its interpolator and is started on the given view.
     */
    public void fadeOut(final View view) {

        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(animation);
        view.startAnimation(set);
    }

    /**
     * ViewHolder class
     * <p>
     * An instance of this class describes item's view to be
     * displayed at a specific position in the list
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Filled in by ButterKnife.bind in the constructor from the row layout; each field's id
         * must exist in the inflated row.
         */
        @BindView(R.id.company)
        TextView company;
        @BindView(R.id.offers_count)
        TextView offersCount;
        @BindView(R.id.extra)
        TextView extra;
        @BindView(R.id.headerText)
        TextView headerText;
        @BindView(R.id.otherCity)
        TextView otherCity;
        @BindView(R.id.logo)
        ImageView logo;
        @BindView(R.id.close_other_city)
        ImageView close_other_city;
        @BindView(R.id.card_view)
        CardView cardView;
        @BindView(R.id.newspaper_head)
        LinearLayout newspaperHead;
        @BindView(R.id.card_view_other_city)
        CardView card_view_other_city;

        public ViewHolder(View itemView) {
            super(itemView);
            // Must run after super() so itemView is available; it populates every @BindView field
            // of this holder.
            ButterKnife.bind(this, itemView);
        }
    }


}
