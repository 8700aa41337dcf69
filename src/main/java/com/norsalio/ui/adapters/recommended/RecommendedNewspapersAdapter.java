/*
 * Fills a horizontal list of recommended newspapers. Each fixed-width row shows a cover thumbnail,
 * the shop logo, a title and a line about when the paper starts or ends. onCreateViewHolder
 * inflates the row and passes taps to the listener as a position. onBindViewHolder loads both
 * images through the shared ImageLoader and then builds the date line. That line compares the
 * paper's parsed start date with the "today" stored at construction. Papers that have not started
 * show their start date. Running papers show a days-left text that is coloured and worded by the
 * count and, for one market, ordered differently.
 */
package com.norsalio.ui.adapters.recommended;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalio.R;
import com.norsalio.models.shops.RecommendedNewspaper;
import com.norsalio.ui.views.OnItemClickListener;
import com.norsalio.ui.views.TopCropImageView;
import com.norsalio.util.MarketHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecommendedNewspapersAdapter extends RecyclerView.Adapter<RecommendedNewspapersAdapter.ViewHolder> {
    private Context context;
    private List<RecommendedNewspaper> newspapers;
    private OnItemClickListener clickListener;
    private int itemWidth;
    private final DisplayImageOptions imageOptions;

    private final ImageLoader imageLoader;

    /**
     * These are set once in the constructor. Every row is compared with the moment the adapter was
     * built, not with the time it is bound.
     */
    Date today;
    SimpleDateFormat dateFormat;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.recommended_boxes_image)
        TopCropImageView recommendedBoxesImage;
        @BindView(R.id.recommended_shop_image) ImageView recommendedShopImage;
        @BindView(R.id.recommended_newspapers_firstline) TextView recommendedFirstLine;
        @BindView(R.id.recommended_newspapers_secondline) TextView recommendedSecondLine;


        public ViewHolder(View view, int itemWidth) {
            super(view);
            ButterKnife.bind(this, view);
            view.getLayoutParams().width = itemWidth;
        }
    }

    public RecommendedNewspapersAdapter(int itemWidth, Context context, List<RecommendedNewspaper> newspapers,
                                        OnItemClickListener clickListener, final Drawable placeholderDrawable) {
        this.context = context;
        this.newspapers = newspapers;
        this.clickListener = clickListener;
        this.itemWidth = itemWidth;

        // These are the same loading, caching and fade settings as in the coupon rows, but no
        // separate image is set for an empty address.
        imageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(500))
                .showImageOnLoading(placeholderDrawable)
                .showImageOnFail(R.drawable.coupon_placeholder_new)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .build();

        imageLoader = ImageLoader.getInstance();

        today = new Date();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }


    @Override
    public void onViewRecycled(ViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
    }

    @Override
    public RecommendedNewspapersAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_recommended_newspapers, viewGroup, false);
        final RecommendedNewspapersAdapter.ViewHolder viewHolder = new RecommendedNewspapersAdapter.ViewHolder(view, itemWidth);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener != null) {
                    // This listener receives a raw position, not an item. When the row is being
                    // removed, the position can be RecyclerView.NO_POSITION (-1).
                    clickListener.onItemClick(view, viewHolder.getAdapterPosition());
                }
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecommendedNewspapersAdapter.ViewHolder holder, int position) {
        // Every item must have non-null paper and shop objects, because both are dereferenced
        // without checks.
        imageLoader.displayImage(newspapers.get(position).paper.getPrimary_thumb_480() ,
                holder.recommendedBoxesImage, imageOptions);

        imageLoader.displayImage(newspapers.get(position).shop.getLogo(), holder.recommendedShopImage, imageOptions);

        holder.recommendedFirstLine.setText(newspapers.get(position).paper.getTitle());

        String dateText;

        String start_date = newspapers.get(position).paper.getStart_date();
        // Defaults to the stored today, so when parsing fails the date is not after today and the
        // row falls through to the days-left text.
        Date startDate = today;
        try {
            // The parse expects yyyy-MM-dd. A start date equal to today's date parses to midnight,
            // which is not after the stored time, so the row shows the days-left text.
            startDate = dateFormat.parse(start_date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a paper whose start is strictly later than the stored time gets the "starts in"
        // text with the raw start string, in dark grey.
        if (startDate != null && today != null && startDate.after(today)) {
            holder.recommendedSecondLine.setTextColor(ContextCompat.getColor(context, R.color.dark_grey));
            dateText = context.getString(R.string.newspapers_starts_in) + " " + start_date;

        } else {
            String prefix = context.getString(R.string.newspapers_ends_in) + " ";
            // This is a first draft. The branches below replace it or append to it depending on
            // daysLeft.
            dateText = prefix + newspapers.get(position).paper.getDays_left();
            int daysLeft = newspapers.get(position).paper.getDays_left();

            // Zero days replaces the whole text with the last-day string and turns it red, so no
            // count is shown.
            if (daysLeft==0)
            {
                dateText = context.getString(R.string.newspapers_last_day);
                holder.recommendedSecondLine.setTextColor(ContextCompat.getColor(context, R.color.tab_bar_red) );
            }
            else if (daysLeft == 1)
            {
                holder.recommendedSecondLine.setTextColor(ContextCompat.getColor(context, R.color.dark_grey));
                // For one day the singular label is appended, giving "ends-in 1 day" in dark grey.
                dateText = dateText + " " + context.getString(R.string.newspapers_day);
            }
            else
            {
                holder.recommendedSecondLine.setTextColor(ContextCompat.getColor(context, R.color.dark_grey));
                dateText = dateText + " " + context.getString(R.string.newspapers_days);
                String country = MarketHelper.getMarket(context).getIso2Name();
                // Turkish market: the day count goes before the label
                if (country.toLowerCase().equals("tr")) {
                    // This drops the prefix-based draft entirely. For 5 days the text becomes "5 "
                    // followed by the ends-in string, with no days label. Other markets get the
                    // ends-in string, then " 5 ", then the days label.
                    dateText =  daysLeft + " " + context.getString(R.string.newspapers_ends_in);
                }
            }
        }

        holder.recommendedSecondLine.setText(dateText);
        holder.recommendedBoxesImage.invalidate();
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder never touches it.
        return newspapers == null ? 0 : newspapers.size();
    }
}
