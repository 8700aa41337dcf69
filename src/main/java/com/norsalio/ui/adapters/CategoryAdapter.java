/*
 * Shows each home category as a name with a checked or unchecked box, and lets a tap on the row
 * flip that category's enabled flag. The flag is changed on the HomeCategory objects in the list
 * passed in, so whoever holds that list sees the new selection.
 */
package com.norsalio.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalio.R;
import com.norsalio.models.HomeCategory;
import com.norsalio.ui.activities.HomeFavouriteSelectActivity;

import java.util.List;

/**
 * The home categories of the first-run favourites screen. A row tap toggles its category and has
 * the screen rebuild its shop list (the list has header and footer views, so it handles taps here).
 */
public class CategoryAdapter extends ArrayAdapter<HomeCategory> {
    private Activity activity;
    private int layoutRes;

    public CategoryAdapter(Activity activity, int layoutRes, List<HomeCategory> categories) {
        super(activity, layoutRes, categories);
        this.activity = activity;
        this.layoutRes = layoutRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, so a row is inflated only when the list has no old one to hand back,
        // and every field below is rebound each time.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(layoutRes, parent, false);
        }
        final HomeCategory category = getItem(position);
        ((TextView) convertView.findViewById(R.id.category_name)).setText(category.getName());
        ((ImageView) convertView.findViewById(R.id.checkBox)).setImageResource(category.isEnabled() ? R.drawable.checked : R.drawable.unchecked);
        // A new listener is set on every bind so that it captures this position's category and not
        // the one the reused row showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category.setEnabled(!category.isEnabled());
                // Redraws the check boxes from the new flag before the activity rebuilds its
                // shops; any other host activity only gets the redraw.
                notifyDataSetChanged();
                if (activity instanceof HomeFavouriteSelectActivity) {
                    ((HomeFavouriteSelectActivity) activity).updateShopList();
                }
            }
        });
        return convertView;
    }
}
