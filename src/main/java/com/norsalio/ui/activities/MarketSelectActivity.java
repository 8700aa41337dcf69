/*
 * Lets the user pick one market from those in the stored API config. The screen marks the saved
 * market as selected; on a tap it saves the choice, clears cached data only when the market
 * actually changes, posts a MarketSelectEvent with the chosen ISO2 code and closes. The market
 * list is filled before the adapter is created, and the adapter is given that same list, so the
 * enabled flags set while loading are what the rows first show.
 */
package com.norsalio.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.MarketSelectEvent;
import com.norsalio.ui.adapters.MarketListAdapter;
import com.norsalio.util.AppUtils;
import com.norsalio.util.CacheCleaner;
import com.norsalio.util.MarketHelper;
import com.norsalio.models.Config;
import com.norsalio.models.Market;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

public class MarketSelectActivity extends AppCompatActivity {

    @BindView(R.id.market_listView)
    ListView mMarketListView;

    MarketListAdapter adapter;

    List<Market> markets;

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the fade-in in onCreate, so the screen fades out while the one below stays
        // still.
        overridePendingTransition(R.anim.staystill, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.staystill);
        setContentView(R.layout.activity_market_select);
        ButterKnife.bind(this);

        //Init lists
        markets=new ArrayList<Market>();

        loadMarketList();

        adapter=new MarketListAdapter(this,R.layout.row_single_market,markets);

        mMarketListView.setAdapter(adapter);
        mMarketListView.setOnItemClickListener(itemClickListener);
    }

    private void loadMarketList(){
        // When no config is stored, or it has no market list, the activity is finished and markets
        // stays empty, so the loop below does nothing.
        Config configInpreferences = Hawk.get("CONFIG_FROM_API", null);
        if (configInpreferences!=null){
            if (configInpreferences.getMarkets()==null){
                finish();
            }
            else {
                for (String s : configInpreferences.getMarkets()){
                    markets.add(AppUtils.getMarket(s));
                }
            }
        }
        else {
            finish();
        }

        // Each entry is enabled only when its ISO2 name equals the saved market's, so none is
        // enabled if the saved market is not in the config.
        for (Market market : markets){
            if (market.getIso2Name().equals(MarketHelper.getMarket(this).getIso2Name())){
                market.setEnabled(true);
            }
            else {
                market.setEnabled(false);
            }
        }

    }

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            // The tapped Market comes from the adapter. The cache is cleared only when its ISO2
            // name differs from the saved one, while saving, posting the event and finishing
            // happen in both cases.
            Market selectedMarket = (Market) adapterView.getItemAtPosition(position);

            //Set adapter state
            adapter.deselectAll();
            // Clearing every flag before enabling the tapped row leaves a single selected row on
            // screen.
            adapter.getMarketAt(position).setEnabled(true);
            adapter.notifyDataSetChanged();

            //Check whether we are moving to a different market,
            //if yes, we have to clear the cache

            if (!MarketHelper.getMarket(MarketSelectActivity.this).getIso2Name().equals(selectedMarket.getIso2Name())) {

                //Save selected location
                MarketHelper.saveMarket(selectedMarket);

                //Clear cache
                CacheCleaner.clearOnMarketChange();

            } else {
                //Simply save selected location
                MarketHelper.saveMarket(selectedMarket);
            }

            //Notify about the selected market
            App.getEventBus().post(new MarketSelectEvent(selectedMarket.getIso2Name()));

            //Close activity
            finish();


        }
    };

}
