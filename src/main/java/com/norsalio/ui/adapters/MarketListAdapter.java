/*
 * Lists markets with a flag, a name and a check box drawn from each market's enabled flag. It
 * keeps its own reference to the list so callers can fetch a market by position and clear every
 * check at once.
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
import com.norsalio.models.Market;
import com.norsalio.util.AppUtils;

import java.util.List;

/**
 * The markets to choose from: flag, name, and a check on the enabled one.
 */
public class MarketListAdapter extends ArrayAdapter<Market> {
    private int layoutRes;
    private List<Market> markets;

    public MarketListAdapter(Context context, int layoutRes, List<Market> markets) {
        super(context, layoutRes, markets);
        this.layoutRes = layoutRes;
        this.markets = markets;
    }

    public Market getMarketAt(int position) {
        return markets.get(position);
    }

    /**
     * Changes only the model and does not notify. The boxes keep showing the old state until the
     * caller calls notifyDataSetChanged.
     */
    public void deselectAll() {
        for (Market market : markets) {
            market.setEnabled(false);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        }
        // The flag image is looked up by the market's two-letter ISO name through AppUtils; the
        // check reflects the market's enabled flag.
        Market market = getMarketAt(position);
        ((TextView) convertView.findViewById(R.id.market_name)).setText(market.getName());
        ((ImageView) convertView.findViewById(R.id.market_flag)).setImageResource(AppUtils.getFlagResource(market.getIso2Name()));
        ((ImageView) convertView.findViewById(R.id.checkBox)).setImageResource(market.isEnabled() ? R.drawable.checked : R.drawable.unchecked);
        return convertView;
    }
}
