/*
 * Shows recommended products as fixed-width cards in a RecyclerView. Each holder's item width is
 * forced to the cardWidth passed to the constructor, and a click reports the holder's current
 * adapter position to the listener. Binding runs in three steps that write to shared views:
 * product info first, then the seller logo or name, then discount and prices. Each branch sets
 * visibility, so a recycled card does not keep the previous product's state.
 */
package com.norsalio.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.data.FavouritesController;
import com.norsalio.models.products.Product;
import com.norsalio.ui.views.OnItemClickListener;
import com.norsalio.util.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class RecommendedProductsAdapter extends RecyclerView.Adapter<RecommendedProductsAdapter.ViewHolder> {

    private final OnItemClickListener itemClickListener;
    List<Product> products;
    private Context context;
    Locale locale;
    FavouritesController favourites;
    /**
     * Pixel width applied to every card's layout params when its holder is created.
     */
    private int cardWidth;
    private final ImageLoader imageLoader;
    NumberFormat priceFormat;
    private final DisplayImageOptions imageOptions;

    public RecommendedProductsAdapter(Locale locale, int cardWidth, Context context, List<Product> products,
                                      OnItemClickListener mItemClickListener, Drawable loadingImage) {

        this.context = context;
        this.products = products;
        itemClickListener = mItemClickListener;
        this.locale = locale;

        this.cardWidth = cardWidth;
        favourites = App.getFavouritesController();
        priceFormat = NumberFormat.getCurrencyInstance(locale);
        // Cached in memory and on disk, decoded as RGB_565 and faded in over 500 ms; the loading
        // drawable shows while a URL is being fetched.
        imageOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .showImageOnLoading(loadingImage).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE_SAFE).build();

        imageLoader = ImageLoader.getInstance();
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_single_recommended_product, parent, false);
        final ViewHolder holder = new ViewHolder(view, cardWidth);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the card is clicked, so a recycled holder reports its
                // current row.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });

        return holder;
    }


    public void bindHolder(ViewHolder holder, int position) {
        Product product = getItem(position);
        // Order matters: bindProductInfo writes the product name into companyName, and
        // bindShopLogo overwrites it with the seller name when there is no logo but a seller name
        // exists. Swapping the two calls would keep the product name in that case.
        bindProductInfo(holder, product);
        bindShopLogo(holder, product);
        bindPrices(holder, product);
    }

    private void bindShopLogo(ViewHolder holder, Product product) {
        // Example: for a product with a logo URL, the logo shows, the no-logo name is hidden, and
        // companyName keeps the product name set earlier.
        if (product.seller_logo != null && AppUtils.isNotEmpty(product.seller_logo)) {
            holder.mShopImage.setVisibility(View.VISIBLE);
            holder.companyNoLogoName.setVisibility(View.GONE);
            imageLoader.displayImage(product.seller_logo, holder.mShopImage, imageOptions);
        } else {
            // no logo: show the seller's name instead
            holder.mShopImage.setVisibility(View.GONE);
            // With neither a logo nor a seller name, the no-logo name is hidden.
            if (product.seller_name != null && !product.seller_name.isEmpty()) {
                // Both name views get the seller name, which replaces the product name that
                // bindProductInfo put in companyName.
                holder.companyNoLogoName.setText(product.seller_name);
                holder.companyName.setText(product.seller_name);
                holder.companyNoLogoName.setVisibility(View.VISIBLE);
            } else {
                holder.companyNoLogoName.setVisibility(View.GONE);
            }
        }
    }

    private void bindProductInfo(ViewHolder holder, Product product) {
        if (product.producer != null && !product.producer.isEmpty()) {
            // The producer goes into descriptionText, which is hidden when the producer is null or
            // empty.
            holder.descriptionText.setText(product.producer);
            holder.descriptionText.setVisibility(View.VISIBLE);
        } else {
            holder.descriptionText.setVisibility(View.GONE);
        }

        // An empty or null name clears the text a recycled holder showed.
        if (product.product_name != null && !product.product_name.isEmpty()) {
            holder.companyName.setText(product.product_name);
        } else {
            holder.companyName.setText("");
        }

        // With no image URL the loader cancels any earlier load into the view and clears it.
        if (product.product_image != null && !product.product_image.isEmpty()) {
            imageLoader.displayImage(product.product_image, holder.mCouponImage, imageOptions);
        } else {
            imageLoader.displayImage(null, holder.mCouponImage, imageOptions);
        }
    }

    public void bindPrices(ViewHolder holder, Product product) {
        // A null discount hides the badge; a discount of 15 shows "-15%".
        if (product.discount != null) {
            holder.promoPercent.setText("-" + product.discount + "%");
            holder.promoPercent.setVisibility(View.VISIBLE);
        } else {
            holder.promoPercent.setVisibility(View.GONE);
        }

        holder.oldPrice.setText(priceFormat.format(product.price));
        // Adds strike-through without clearing other paint flags, so repeating it on a rebind
        // changes nothing.
        holder.oldPrice.setPaintFlags(holder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.actualPrice.setText(priceFormat.format(product.offer_price));
    }

    public Product getItem(int position) {
        return products.get(position);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.main_coupon_image)
        ImageView mCouponImage;

        @BindView(R.id.shop_image)
        ImageView mShopImage;

        @BindView(R.id.shop_container)
        RelativeLayout mShopContainer;

        @BindView(R.id.promo_percent)
        TextView promoPercent;

        @BindView(R.id.company_no_logo_text)
        TextView companyNoLogoName;

        @BindView(R.id.company_text)
        TextView companyName;

        @BindView(R.id.desc_text)
        TextView descriptionText;

        @BindView(R.id.old_price)
        TextView oldPrice;

        @BindView(R.id.actual_price)
        TextView actualPrice;

        /**
         * cardSize overrides the layout's width. getLayoutParams is non-null here because the row
         * was inflated against its parent with attachToRoot false, which gives it the parent's
         * kind of layout params.
         */
        public ViewHolder(View itemView, int cardSize) {
            super(itemView);
            // Fills the @BindView fields through the generated binding class and throws if a view
            // id is missing.
            ButterKnife.bind(this, itemView);
            itemView.getLayoutParams().width = cardSize;
        }
    }

    @Override
    public RecommendedProductsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);

    }

    @Override
    public void onBindViewHolder(RecommendedProductsAdapter.ViewHolder viewHolder, int position) {
        bindHolder(viewHolder, position);
    }
}
