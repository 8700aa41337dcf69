/*
 * Lists search results (offers and shops) in a RecyclerView and narrows them by text. The full
 * list is kept as given, while a separate filtered list backs every position. filter rebuilds that
 * list from each result's hints and tells the RecyclerView to redraw, and clear empties it without
 * touching the full list. Each row shows a type label, the name, and a logo whose background is
 * filled from a supplied colour or from a pixel of the loaded image.
 */
package com.norsalio.ui.adapters;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalio.R;
import com.norsalio.models.searchModels.SingleSearchResultWithKeywords;
import com.norsalio.ui.views.OnItemClickListener;
import com.norsalio.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchCardAdapter extends RecyclerView.Adapter<SearchCardAdapter.ViewHolder> {

    private final OnItemClickListener itemClickListener;
    /**
     * The same list object the caller passed; filter reads it each time, so the next filter call
     * sees any later changes the caller made.
     */
    ArrayList<SingleSearchResultWithKeywords> allResults;
    /**
     * Backs getItem and getItemCount; never null after construction.
     */
    private List<SingleSearchResultWithKeywords> filteredResults;
    Context context;
    private final DisplayImageOptions imageOptions;
    private final ImageLoader imageLoader;

    Boolean searchActive = false;
    boolean enabled = false;
    int lastPosition = 0;
    int matchCount = 0;

    public SearchCardAdapter(Context context, ArrayList<SingleSearchResultWithKeywords> mResults,
                             OnItemClickListener mItemClickListener, Drawable loadingImage, boolean enabled) {

        allResults = mResults;
        filteredResults = new ArrayList<>();

        // Starts with every result, so the whole list shows before any filtering; a null source
        // gives an empty list.
        filteredResults.addAll(mResults == null ? new ArrayList<SingleSearchResultWithKeywords>() : mResults);
        itemClickListener = mItemClickListener;

        this.enabled = enabled;
        this.context = context;

        // Cached in memory and on disk and decoded as RGB_565, with the placeholder drawable shown
        // when a logo fails to load; no fade displayer is set.
        imageOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(loadingImage)
                .showImageOnFail(R.drawable.coupon_placeholder_new)
                .imageScaleType(ImageScaleType.NONE_SAFE).build();

        imageLoader = ImageLoader.getInstance();
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_search_result, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time and indexes the filtered list, not
                // allResults, so the listener must map it through getItem.
                if (itemClickListener != null)
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });

        return holder;
    }

    public SingleSearchResultWithKeywords getItem(int position) {
        return filteredResults.get(position);
    }

    public void bindHolder(ViewHolder holder, int position) {
        SingleSearchResultWithKeywords suggestion = getItem(position);

        // A recycled row may have been hidden for an unknown type, so its visibility is restored
        // before the type is checked.
        holder.wholeLay.setVisibility(View.VISIBLE);

        // Only the types "offer" and "shop" are shown; both get an upper-cased type label, the
        // name and the logo.
        if (suggestion.getType().equals("offer")) {
            holder.type.setText(context.getString(R.string.coupon_type_offer).toUpperCase());
            holder.description.setText(suggestion.getName());
            loadLogo(holder, suggestion.getLogo(), suggestion.getBorder_color());
        } else if (suggestion.getType().equals("shop")) {
            holder.type.setText(context.getString(R.string.coupon_type_shop).toUpperCase());
            holder.description.setText(suggestion.getName());
            loadLogo(holder, suggestion.getLogo(), suggestion.getBorder_color());
        } else {
            // unknown result types are hidden
            holder.wholeLay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void clear() {
        // Only the filtered list is emptied; a later filter call rebuilds it from allResults.
        if (filteredResults != null) {
            filteredResults.clear();
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return filteredResults == null ? 0 : filteredResults.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.search_result_row)
        LinearLayout wholeLay;

        @BindView(R.id.description)
        TextView description;

        @BindView(R.id.type)
        TextView type;

        @BindView(R.id.logo)
        ImageView logo;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public SearchCardAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);

    }

    @Override
    public void onBindViewHolder(SearchCardAdapter.ViewHolder viewHolder, int position) {
        bindHolder(viewHolder, position);
    }

    /**
     * Keeps only the results with a hint containing the given text and returns how many remain.
     */
    public int filter(String constraint) {

        // With no source list, the filtered list and the view are left as they are.
        if (allResults == null) {
            return 0;
        }

        // A null or empty constraint leaves the list empty, so the method returns 0 rather than
        // showing every result.
        filteredResults.clear();

        if (constraint != null) {
            if (!constraint.isEmpty()) {
                constraint = constraint.toLowerCase(Locale.getDefault());
                // Case-insensitive substring match on each hint; the break adds a result at most
                // once, even when several hints match. Example: "Piz" becomes "piz" and matches
                // the hint "Pizza Place", so that result is kept.
                for (SingleSearchResultWithKeywords result : allResults) {
                    for (String keyword : result.getHints()) {
                        if (keyword.toLowerCase().contains(constraint.toLowerCase())) {
                            filteredResults.add(result);
                            break;
                        }
                    }
                }
            }
        }

        // The notify runs whatever the outcome, so the view matches the rebuilt list.
        notifyDataSetChanged();

        return filteredResults.size();
    }

    public void loadLogo(final ViewHolder holder, String shopImage, final String borderColor) {
        // A null bitmap leaves the background alone; a loaded one gets a solid fill from the
        // border colour or from the image.
        imageLoader.displayImage(shopImage, holder.logo, imageOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap != null) {

                    GradientDrawable background = new GradientDrawable();

                    // use the given border colour, else the colour of the logo's corner pixel
                    if (borderColor != null && !borderColor.isEmpty())
                    		background.setColor(Color.parseColor(borderColor));
                    else {
                    		try{
	                        // getPixel throws on a bitmap smaller than two pixels in either
	                        // direction; the catch prints the error and leaves the background with
	                        // no fill colour.
	                        int pixel = bitmap.getPixel(1, 1);
	                        int redValue = Color.red(pixel);
	                        int blueValue = Color.blue(pixel);
	                        int greenValue = Color.green(pixel);
	                        // Rebuilding the colour with rgb drops the pixel's alpha, so the fill
	                        // is opaque even when that pixel is transparent.
	                        background.setColor(Color.rgb(redValue, greenValue, blueValue));
                    		}catch(Exception e){
	                    		e.printStackTrace();
	                    }
                    	}

                    ViewUtils.setBackground(holder.logo, background);
                }

            }
        });

        // Gives the logo a plain white background at the time the load is requested.
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("white"));

        ViewUtils.setBackground(holder.logo, background);
    }
}
