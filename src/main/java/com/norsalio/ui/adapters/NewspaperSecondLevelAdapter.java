/*
 * Shows the papers of one shop as RecyclerView rows and passes row taps to a listener with the
 * adapter position. Each bind builds a status line: either a future start date, or the days left
 * with a color and a special last-day case, ordered differently for the "tr" market. It also sizes
 * the first-page image from the paper's aspect ratio and a shared item width, then loads the
 * image. Dates are compared against a single moment captured when the adapter is built.
 */
package com.norsalio.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalio.R;
import com.norsalio.models.newspapers.container.Paper;
import com.norsalio.ui.views.OnItemClickListener;
import com.norsalio.util.MarketHelper;
import com.norsalio.util.StateFlags;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NewspaperSecondLevelAdapter extends RecyclerView.Adapter<NewspaperSecondLevelAdapter.ViewHolder> {
    private Context context;
    private final OnItemClickListener listener;
    private List<Paper> papers;

    private final ImageLoader imageLoader;
    /**
     * Parses year-month-day strings with dashes; it is shared across all binds of this adapter.
     */
    SimpleDateFormat dateFormat;
    private final DisplayImageOptions displayOptions;
    /**
     * Set once in the constructor, so rows compare start dates to the adapter's creation time, not
     * to the moment of binding.
     */
    Date now;

    private Drawable placeholder;

    public NewspaperSecondLevelAdapter(Context context, List<Paper> papers, OnItemClickListener listener, Drawable placeholder) {

        this.papers = papers;
        this.context = context;
        this.listener = listener;
        this.placeholder = placeholder;
        // Caches first pages in memory and on disk as RGB_565, fades them in over 500 ms, and uses
        // the caller's placeholder while loading.
        this.displayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(false).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(500)).showImageOnLoading(placeholder)
                .showImageOnFail(R.drawable.placeholder_newspapers)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .build();
        this.imageLoader = ImageLoader.getInstance();
        this.now = new Date();
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_single_newspaper_second_level, parent, false);

        final ViewHolder holder = new ViewHolder(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position ) {
        holder.title.setText(papers.get(position).getTitle());

        String offers_end_text = "";
        String startDate = papers.get(position).getStart_date();

        // A start that does not parse counts as the stored now, so the row shows the days left.
        Date stDate = now;
        try {
            stDate = dateFormat.parse(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A start after the stored now shows "starts in" with the raw start string in dark grey;
        // otherwise the row shows how long the paper is still running.
        if (stDate != null && now != null && stDate.after(now)) {
            holder.offersCount.setTextColor(ContextCompat.getColor(context, R.color.dark_grey));
            offers_end_text = context.getString(R.string.newspapers_starts_in) + " " + startDate;
        } else {
            offers_end_text = context.getString(R.string.newspapers_ends_in) + " ";
            offers_end_text += papers.get(position).getDays_left();
            int daysLeft = papers.get(position).getDays_left();
            // Zero days left replaces the whole text with the last-day string in red. The text
            // color is set in every branch because recycled holders would otherwise keep the
            // previous row's color.
            if (daysLeft == 0) {
                offers_end_text = context.getString(R.string.newspapers_last_day);
                holder.offersCount.setTextColor(ContextCompat.getColor(context, R.color.tab_bar_red));
            } else if (daysLeft == 1) {
                holder.offersCount.setTextColor(ContextCompat.getColor(context, R.color.dark_grey));
                // Exactly one day uses the singular day string, giving the "ends in" text, then
                // "1", then that string.
                offers_end_text += " " + context.getString(R.string.newspapers_day);
            } else {
                holder.offersCount.setTextColor(ContextCompat.getColor(context, R.color.dark_grey));
                // Any other count, including a negative one, uses the plural day string.
                offers_end_text += " " + context.getString(R.string.newspapers_days);
                // hardcode turkish
                final String market = MarketHelper.getMarket(context).getIso2Name();
                // For the "tr" market the number goes first; for example, 4 gives "4 " followed by
                // the "ends in" string, and the day word is dropped.
                if (market.toLowerCase().equals("tr")) {
                    offers_end_text = daysLeft + " " + context.getString(R.string.newspapers_ends_in);
                }
            }
        }
        holder.offersCount.setText(offers_end_text);

        float primaryRatio = papers.get(position).getPrimary_ratio();

        // Ratios of 1 or more are capped at 0.99, so the divisor stays below 1. For example, a
        // ratio of 2.0 gives itemWidth / 0.99.
        if (primaryRatio >= 1) {
            primaryRatio = 0.99f;
        }


        // A zero or negative ratio leaves the image height as it was, which on a recycled holder
        // is the previous row's height. For example, an item width of 300 and a ratio of 0.5 give
        // a height of 600.
        if (primaryRatio > 0) {
            ViewGroup.LayoutParams params = holder.firstPage.getLayoutParams();
            params.height = (int) (StateFlags.itemWidth / primaryRatio );
            // The layout params are changed in place, so a new layout pass has to be requested for
            // the new height to apply.
            holder.firstPage.requestLayout();
        }


        // show first page
        this.imageLoader.displayImage(papers.get(position).getPrimary_thumb_480(), holder.firstPage, this.displayOptions);

        // The badge visibility is set both ways, so a recycled holder never keeps another paper's
        // hot marker.
        if (papers.get(position).getIs_hot()) {
            holder.extra.setVisibility(View.VISIBLE);
        } else {
            holder.extra.setVisibility(View.GONE);
        }
    }

    /**
     * ViewHolder class
     * <p>
     * An instance of this class describes item's view to be
     * displayed at a specific position in the list
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.card_view)
        CardView cardView;
        @BindView(R.id.title_text)
        TextView title;
        @BindView(R.id.is_new)
        TextView extra;
        @BindView(R.id.offers_count)
        TextView offersCount;
        @BindView(R.id.first_page_image)
        ImageView firstPage;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // Unlike the first-level adapter, there is no null check here, so the papers list must be
        // non-null.
        return papers.size();
    }

}
