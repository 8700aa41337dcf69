/*
 * Shows an alphabetical list of mobile shops split by section-header rows, with a heart button on
 * each shop that marks it liked or disliked. Items arrive as one ListItem list: SectionHeaderItem
 * entries draw as headers, and every other entry is treated as a MobileShop. The given list is
 * kept as the full set and copied into a separate visible list, which filterFavourites rebuilds.
 * Rows read the visible list, while the id queries scan the full one. Button taps change the shop
 * objects themselves, so both lists see the new favourite flag and action type.
 */
package com.norsalio.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.FavouriteChangedEvent;
import com.norsalio.models.MobileShop;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import java.util.ArrayList;
import java.util.List;

public class MobileShopsAdapter extends BaseAdapter {
    /**
     * Filled by getLikedIds and getDislikedIds. Each call clears and refills the same list object,
     * so a list returned earlier changes too.
     */
    public List<String> likedIds = new ArrayList<>();
    public List<String> dislikedIds = new ArrayList<>();
    /**
     * Holds the section letter of the shop row that getView bound most recently, not of any chosen
     * position.
     */
    public String sectionLetter;
    private Context context;
    private List<ListItem> visibleItems = new ArrayList<>();
    private List<ListItem> allItems;
    private final DisplayImageOptions displayOptions;
    private final ImageLoader imageLoader;

    @Override
    public Object getItem(int i) {
        return getEntry(i);
    }

    /**
     * The item list must not be null, since it is copied into the visible list right away.
     */
    public MobileShopsAdapter(Context context, List<ListItem> items, final Drawable placeholder) {
        this.allItems = items;
        this.context = context;
        visibleItems.addAll(items);
        // Images are cached in memory and on disk and decoded as RGB_565, which has no alpha
        // channel. They fade in over 500 ms, show the given placeholder while loading and a fixed
        // placeholder on failure, and are scaled only as far as NONE_SAFE requires.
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
    }

    /**
     * Scans the full list, not just the visible one, for shops whose action type is LIKE; headers
     * are skipped by the instanceof test.
     */
    public List<String> getLikedIds() {
        likedIds.clear();
        for (ListItem shop : allItems) {
            if (shop instanceof MobileShop && ((MobileShop) shop).getActionType() == MobileShop.ACTION_TYPE.LIKE) {
                likedIds.add(((MobileShop) shop).getId());
            }
        }
        return likedIds;
    }

    public List<String> getDislikedIds() {
        dislikedIds.clear();
        for (ListItem shop : allItems) {
            if (shop instanceof MobileShop && ((MobileShop) shop).getActionType() == MobileShop.ACTION_TYPE.DISLIKE) {
                dislikedIds.add(((MobileShop) shop).getId());
            }
        }
        return dislikedIds;
    }

    @Override
    public int getCount() {
        return visibleItems != null ? visibleItems.size() : 0;
    }

    public ListItem getEntry(int position) {
        return visibleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two types keep row and header views in separate recycling pools, so a recycled convertView
     * always matches the layout of the item being drawn.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getEntry(position) instanceof SectionHeaderItem ? 1 : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            final RowHolder holder;
            if (convertView == null) {
                holder = new RowHolder();
                LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.alphabet_row, parent, false);
                holder.icon = (ImageView) convertView.findViewById(R.id.shop_icon);
                holder.nameText = (TextView) convertView.findViewById(R.id.favourite_shop_text);
                holder.sparkButton = (SparkButton) convertView.findViewById(R.id.spark_button);
                holder.card = (CardView) convertView.findViewById(R.id.card_view);
                convertView.setTag(holder);
            } else {
                holder = (RowHolder) convertView.getTag();
            }

            final MobileShop shop = (MobileShop) visibleItems.get(position);
            if (shop.isFavourite()) {
                holder.sparkButton.setChecked(true);
            } else {
                holder.sparkButton.setChecked(false);
            }

            // A tap anywhere on the card acts as a tap on the heart button.
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.sparkButton.performClick();
                }
            });

            holder.nameText.setText(shop.getName());
            imageLoader.displayImage(shop.getLogo(), holder.icon, displayOptions);

            // The listener is replaced on every bind, so a recycled row acts on its current
            // position. At event time it reads the visible list again at that position. Checked
            // means LIKE and unchecked means DISLIKE, and the change is posted on the app event
            // bus with the label "Home".
            holder.sparkButton.setEventListener(new SparkEventListener() {
                @Override
                public void onEvent(final ImageView button, final boolean buttonState) {
                    ((MobileShop) visibleItems.get(position)).setFavourite(buttonState);
                    App.getEventBus().post(new FavouriteChangedEvent(((MobileShop) visibleItems.get(position)).getName(), buttonState, "Home"));
                    if (buttonState) {
                        ((MobileShop) visibleItems.get(position)).setActionType(MobileShop.ACTION_TYPE.LIKE);
                    } else {
                        ((MobileShop) visibleItems.get(position)).setActionType(MobileShop.ACTION_TYPE.DISLIKE);
                    }
                }
            });

            // Names starting with a digit go under "#": "9Shop" yields "#", while "apteka" yields
            // "A".
            String firstChar = shop.getName().substring(0, 1).toUpperCase();
            if (android.text.TextUtils.isDigitsOnly(firstChar)) {
                sectionLetter = "#";
            } else {
                sectionLetter = firstChar;
            }
        } else {
            RowHolder holder;
            if (convertView == null) {
                holder = new RowHolder();
                LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.alphabet_section, parent, false);
                holder.sectionTitle = (TextView) convertView.findViewById(R.id.textView1);
                convertView.setTag(holder);
            } else {
                holder = (RowHolder) convertView.getTag();
            }

            // Header views are recycled only for headers, so their holder has only the section
            // title set.
            SectionHeaderItem section = (SectionHeaderItem) getEntry(position);
            holder.sectionTitle.setText(section.text);
        }
        return convertView;
    }

    /**
     * With showAll, every item becomes visible again, headers included. Otherwise only favourite
     * shops are kept, the old headers drop out, and one header goes at the top. That header shows
     * the no-results text when no shop matched, and the my-shops title otherwise. Counting happens
     * before the header is added, so zero means no favourites.
     */
    public void filterFavourites(boolean showAll) {
        visibleItems.clear();

        if (showAll) {
            visibleItems.addAll(allItems);
        } else {
            for (ListItem shop : allItems) {
                if (shop instanceof MobileShop && ((MobileShop) shop).isFavourite()) {
                    visibleItems.add(shop);
                }
            }

            if (getCount() == 0) {
                visibleItems.add(0, new SectionHeaderItem(context.getString(R.string.no_results)));
            } else {
                visibleItems.add(0, new SectionHeaderItem(context.getString(R.string.mobileshops_all_my)));
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Unlike the liked and disliked queries, this builds a new list on each call. It returns an
     * empty list when the full list is null or empty.
     */
    public List<String> getFavouriteIds() {
        List<String> favouriteIds = new ArrayList<>();
        if (allItems != null && allItems.size() > 0) {
            for (ListItem shop : allItems) {
                if (shop instanceof MobileShop && ((MobileShop) shop).isFavourite()) {
                    favouriteIds.add(((MobileShop) shop).getId());
                }
            }
        }
        return favouriteIds;
    }

    /**
     * Shared by both view types: shop rows fill the name, icon, button and card fields, and
     * headers fill only the title.
     */
    static class RowHolder {
        private TextView sectionTitle;
        private TextView nameText;
        private ImageView icon;
        private SparkButton sparkButton;
        private CardView card;
    }

    /**
     * Base type for entries. It carries no data and lets headers and shops sit in one list.
     */
    public static class ListItem {
    }

    public static class SectionHeaderItem extends ListItem {
        public final String text;

        public SectionHeaderItem(String text) {
            this.text = text;
        }
    }
}
