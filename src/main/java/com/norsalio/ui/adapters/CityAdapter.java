/*
 * Backs a city list whose rows show a name and a checked or unchecked image, chosen by each City's
 * enabled flag. The adapter keeps the list it was given as the visible list, plus its own copy
 * holding every city. filterCities empties the visible list, refills it from the copy and notifies
 * the view. Because the visible list is the caller's own list object, filtering changes that list
 * in place. getCount, getItem and getView all read the visible list, never ArrayAdapter's internal
 * one.
 */
package com.norsalio.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalio.R;
import com.norsalio.models.City;

import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CityAdapter extends ArrayAdapter {
    private Context context;
    private List<City> cities;
    private ArrayList<City> allCities;

    @Override
    public Object getItem(int i) {
        return getCity(i);
    }

    /**
     * The superclass gets no items, so its own storage stays empty and counting and lookup go
     * through the overrides here. A null list leaves the full copy empty.
     */
    public CityAdapter(Context context, int textViewResourceId, List cities) {
        super(context, textViewResourceId);
        this.context = context;
        this.cities = cities;
        allCities = new ArrayList<>();
        if (cities != null) {
            allCities.addAll(cities);
        }
    }

    /**
     * Clears the enabled flag in both lists but calls no notify method, so the rows change only on
     * their next redraw.
     */
    public void disableAll() {
        for (City city : cities) {
            city.setEnabled(false);
        }
        for (City city : allCities) {
            city.setEnabled(false);
        }
    }

    public City getCity(int position) {
        // Returns null when the visible list is null or empty; otherwise the index must be in
        // range.
        return cities != null && cities.size() > 0 ? cities.get(position) : null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CityViewHolder holder;
        if (convertView == null) {
            holder = new CityViewHolder();
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.row_city, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.city_name);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }

        if (getCity(position).getName() != null){
            holder.nameText.setText(getCity(position).getName());
        }
        if (getCity(position).isEnabled()) {
            holder.checkBox.setImageResource(R.drawable.checked);
        } else {
            holder.checkBox.setImageResource(R.drawable.unchecked);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    /**
     * Returns the number of matching cities. A filter of only spaces passes the empty check and
     * trims to length zero. Every city then matches, because each name's empty prefix compares
     * equal.
     */
    public int filterCities(String filter) {
        cities.clear();
        if (filter != null && !filter.isEmpty()) {
            try {
                // Treat Polish diacritics as their base letters when matching prefixes, on top of the
                // root rules (a rule set given alone holds only its own letters on a JVM)
                RuleBasedCollator col = new RuleBasedCollator(((RuleBasedCollator) Collator.getInstance(Locale.ROOT)).getRules() + "&a=ą<c=ć<e=ę<l=ł<n=ń<o=ó<s=ś<z=ź=ż");
                col.setStrength(Collator.PRIMARY);
                // Example: "  Kra " becomes "kra", and a city named Kraków is kept because the
                // first three letters of "kraków" compare equal to it.
                filter = filter.toLowerCase(Locale.getDefault()).trim();
                for (City city : allCities) {
                    // The length check stops substring from throwing on names shorter than the
                    // filter.
                    if (city.getName().length() >= filter.length() && col.compare(city.getName().toLowerCase(Locale.getDefault()).substring(0, filter.length()), filter) == 0) {
                        cities.add(city);
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
                // If the rules fail to parse, no filtering is done and every city is shown.
                cities.addAll(allCities);
            }
        } else {
            cities.addAll(allCities);
        }

        notifyDataSetChanged();

        return cities.size();
    }

     static class CityViewHolder {
        private TextView nameText;
        private ImageView checkBox;
    }
}
