/*
 * Binds colour filter values to rows of a swatch and a name. The name is turned into a hex string
 * through AppUtils and parsed to paint the swatch.
 */
package com.norsalio.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norsalio.R;
import com.norsalio.models.products.filters.FiltersData;
import com.norsalio.util.AppUtils;

import java.util.List;

/**
 * The colours of the product filter: swatch and name; a null entry stands for "no colour".
 */
public class ColorAdapter extends ArrayAdapter<FiltersData.Values> {
    private int layoutRes;

    public ColorAdapter(Context context, int layoutRes, List<FiltersData.Values> colors) {
        super(context, layoutRes, colors);
        this.layoutRes = layoutRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        }
        FiltersData.Values color = getItem(position);
        View swatch = convertView.findViewById(R.id.icon);
        TextView name = (TextView) convertView.findViewById(R.id.color);
        // Null is the empty choice: the "select" prompt takes the name slot, and the swatch goes
        // INVISIBLE so that it keeps its space and the rows stay aligned.
        if (color == null) {
            name.setText(R.string.select);
            swatch.setVisibility(View.INVISIBLE);
        } else {
            name.setText(color.value);
            // "multicolour" has no single colour to paint, so it gets no swatch; every other name
            // is converted and parsed.
            if (color.value.equals("multicolour")) {
                swatch.setVisibility(View.INVISIBLE);
            } else {
                // Set back to VISIBLE because a reused row may still carry the hidden swatch of a
                // null or multicolour entry.
                swatch.setVisibility(View.VISIBLE);
                swatch.setBackgroundColor(Color.parseColor(AppUtils.colorNameToHex(color.value)));
            }
        }
        return convertView;
    }
}
