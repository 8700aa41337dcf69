/*
 * Feeds a RecyclerView with product rows showing producer, name, discount badge, struck-through
 * old price, offer price, product and seller images, and a favourite star. Each holder gets its
 * click listeners once, when it is created, and they look up their product by the current adapter
 * position at click time. bindHolder fills the views and refreshes each product's isFavourite from
 * the shared favourites controller. A star tap flips that state, may remove the row through
 * removeProduct, and reports the change on the app event bus; removing the last row posts
 * ProductListEmptyEvent.
 */
package com.norsalio.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.data.FavouritesController;
import com.norsalio.events.ProductFavouriteClickedEvent;
import com.norsalio.events.ProductListEmptyEvent;
import com.norsalio.events.product.ProductClickedEvent;
import com.norsalio.models.products.Product;
import com.norsalio.ui.views.OnItemClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {
    /**
     * Time of the last accepted star tap, shared by all rows. It starts at construction time, so a
     * tap within 300 ms of creating the adapter is also ignored.
     */
    private long lastClickTime = System.currentTimeMillis();
    /**
     * Kept by reference, not copied, so removeProduct shrinks the caller's list too.
     */
    private List<Product> products;
    private final DisplayImageOptions imageOptions;
    private final OnItemClickListener itemClickListener;
    Context context;
    Locale locale;
	NumberFormat priceFormat;
	FavouritesController favourites;
	private final ImageLoader imageLoader;
	private boolean removeOnUnfavourite;

    public ProductAdapter(Context context, List<Product> products,
                          OnItemClickListener mItemClickListener, Drawable loadingImage,
                          Locale locale, boolean removeOnUnfavourite) {
        this.products = products;
        this.itemClickListener = mItemClickListener;
        this.context = context;
        this.locale = locale;
        this.removeOnUnfavourite = removeOnUnfavourite;

        // Currency format for the given locale; for Locale.US, 9.5 prints as "$9.50".
        this.priceFormat = NumberFormat.getCurrencyInstance(locale);
        // Images are cached in memory and on disk, decoded as RGB_565 (no alpha, two bytes per
        // pixel) and faded in over 500 ms; the placeholder drawable replaces any image that fails
        // to load.
        this.imageOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(loadingImage)
                .displayer(new FadeInBitmapDisplayer(500)).showImageOnFail(R.drawable.coupon_placeholder_new)
                .imageScaleType(ImageScaleType.NONE_SAFE).build();
        this.imageLoader =  ImageLoader.getInstance();

        this.favourites = App.getFavouritesController();
    }

    public Product getItem(int position) {
        return products.get(position);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_single_product, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // Listeners are attached once per holder and read getAdapterPosition on each click, so a
        // recycled holder reports the row it shows now, not the one it was created for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row being removed, or not laid out since the data changed, has no position.
                if (itemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // The event is posted on the bus before the listener is called, and both use
                    // the same position.
                    App.getEventBus().post(new ProductClickedEvent(getItem(holder.getAdapterPosition())));
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.productFavouriteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION is -1, so this test drops taps on a row that has no current
                // position.
                if (holder.getAdapterPosition() >= 0) {
                    long now = System.currentTimeMillis();
                    // ignore taps that follow the previous one within 300 ms
                    if (now - lastClickTime < 300) {
                        return;
                    }
                    // Only accepted taps move the reference, so dropped taps do not extend the
                    // window. With taps at 1000, 1200 and 1350 ms, the second is dropped (200 <
                    // 300) and the third is accepted (350).
                    lastClickTime = now;
                    // Only bindHolder hides this spinner again, once it runs for this holder.
                    holder.star_progress.setVisibility(View.VISIBLE);
                    final Product product = getItem(holder.getAdapterPosition());
                    // The new state is flipped from the cache, not from product.isFavourite.
                    // Nothing here writes the cache; the new state leaves only through
                    // ProductFavouriteClickedEvent.
                    if (favourites.isProductFavourite(product)) {
                        product.isFavourite = false;
                        holder.productFavouriteImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.star_off, null));
                    } else {
                        product.isFavourite = true;
                        holder.productFavouriteImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.star_on, null));
                    }
                    // With removeOnUnfavourite set, every accepted tap removes the row, whichever
                    // way the state went, and the removal happens before the event is posted.
                    if (removeOnUnfavourite)
                        removeProduct(product);
                    App.getEventBus().post(new ProductFavouriteClickedEvent(product, product.isFavourite));
                }
            }
        });
        return holder;
    }

    public void removeProduct(Product product) {
        // indexOf matches by equals and finds the first such product. Its index is the one
        // reported to RecyclerView, so the removal animates at the right row.
        int pos = products.indexOf(product);
        products.remove(pos);
        notifyItemRemoved(pos);
        // Once the last product is gone, bus listeners are told the list is empty.
        if (products.size() == 0) {
            App.getEventBus().post(new ProductListEmptyEvent());
        }
    }

    public void bindHolder(ViewHolder holder, int position) {
        Product product = products.get(position);

        if (product != null) {
        	
        	// Hides any spinner left on a recycled holder by an earlier star tap.
        	holder.star_progress.setVisibility(View.GONE);

            holder.productTitle.setText(product.producer);
            holder.productDesc.setText(product.product_name);

            // A discount of 20 shows as "-20%".
            holder.productPromoPercent.setText("-" + product.discount + "%");
            holder.productOldPrice.setText(priceFormat.format(product.price));
            // OR-ing the flag keeps the other paint flags and changes nothing when the holder is
            // bound again.
            holder.productOldPrice.setPaintFlags(holder.productOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.productNewPrice.setText(priceFormat.format(product.offer_price));

            imageLoader.displayImage(product.product_image, holder.productImage, imageOptions);
            imageLoader.displayImage(product.seller_logo, holder.productSellerImage, imageOptions);

            // Each bind overwrites the model's flag from the favourites controller, so the star
            // follows the controller rather than the flag the product arrived with.
            product.isFavourite = favourites.isProductFavourite(product);

            if (product.isFavourite)
                holder.productFavouriteImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.star_on, null));
            else
                holder.productFavouriteImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.star_off, null));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return products != null ? products.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.product_image)
        ImageView productImage;

        @BindView(R.id.product_title)
        TextView productTitle;

        @BindView(R.id.product_desc)
        TextView productDesc;

        @BindView(R.id.product_seller_image)
        ImageView productSellerImage;

        @BindView(R.id.product_favourite_image)
        ImageView productFavouriteImage;

        @BindView(R.id.product_old_price)
        TextView productOldPrice;

        @BindView(R.id.product_new_price)
        TextView productNewPrice;

        @BindView(R.id.promo_percent)
        TextView productPromoPercent;

        @BindView(R.id.star_progress)
        ProgressBar star_progress;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated
            // ProductAdapter$ViewHolder_ViewBinding; a missing view id throws here.
            ButterKnife.bind(this, itemView);
        }
    }

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return createHolder(viewGroup, viewType);

	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		bindHolder(viewHolder, position);
	}

}
