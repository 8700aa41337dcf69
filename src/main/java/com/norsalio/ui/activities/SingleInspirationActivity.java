/*
 * Shows one product inspiration: image, brand, name, size, stock, old and current prices with a
 * discount badge, and a button to buy it. onCreate shows the first image and fills the toolbar,
 * prices and details, or finishes at once when no content is set. The buy button either opens the
 * shop URL in a browser or, for content with an offer id, shows a blocking dialog and asks the
 * offers manager for a code. onEvent receives that code on the bus and opens the web view with it
 * as a coupon.
 */
package com.norsalio.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.CouponCodeEvent;
import com.norsalio.events.ScreenSeenEvent;
import com.norsalio.events.ToolbarTitleChangeRequestEvent;
import com.norsalio.models.inspirations.Content;
import com.norsalio.models.inspirations.Images;
import com.norsalio.models.shops.Coupon;
import com.norsalio.ui.views.NonSwipeableViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class SingleInspirationActivity extends AppCompatActivity
{

    @BindView(R.id.view_pager)
    NonSwipeableViewPager viewPager;

    @BindView(R.id.indicator)
    CirclePageIndicator mIndicator;

    @BindView(R.id.old_price)
    TextView oldPrice;

    @BindView(R.id.actual_price)
    TextView actualPrice;

    @BindView(R.id.company_name_text)
    TextView companyName;

    @BindView(R.id.desc_text)
    TextView descriptionText;

    @BindView(R.id.size_txt)
    TextView sizeText;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.avaliable_text)
    TextView avaliableText;

    @BindView(R.id.promo_percent)
    TextView promoPercent;

    @BindView(R.id.single_image)
    ImageView singleImage;

    @BindView(R.id.go_button)
    Button CTA;

    /**
     * Product read by every bind method; each assumes it is non-null, which onCreate checks before
     * calling them.
     */
    private Content content;

    /**
     * Non-null exactly while a coupon code is awaited; onStart and onEvent use it as that flag.
     */
    ProgressDialog progressDialog;

    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader;

    /**
     * onCreate shows only the first image, so the list must hold at least one entry.
     */
    private ArrayList<Images> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_inspiration);
        ButterKnife.bind(this);

        // Cached in memory and on disk, and decoded as RGB_565 at two bytes per pixel without
        // alpha.
        imageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        imageLoader = ImageLoader.getInstance();

        // With no content nothing can be shown, so the screen finishes and returns before any bind
        // method runs.
        if(content!=null) {
            images = content.getImages();
        }else{
            finish();
            return;
        }

        imageLoader.displayImage(images.get(0).getMedium(),singleImage,imageOptions);

        setupToolbar();
        bindPrices();
        bindDetails();

        // The screen name joins brand and product id, e.g. Inspiration_Brand_42.
        App.getEventBus().post(new ScreenSeenEvent("Inspiration_"+content.getBrand_name()+"_"+content.getProduct_id()));


    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    public void setupToolbar(){

        setSupportActionBar(toolbar);

        // Shows the title and the up arrow; onOptionsItemSelected turns the up arrow into
        // onBackPressed.
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        getSupportActionBar().setTitle(content.getBrand_name());


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Routed through onBackPressed, so Up also posts the title event and plays the
                // fade.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void bindPrices(){
        // A discount of 0 hides the badge; 25 shows "-25%".
        if(content.getDiscount_percent()!=0){
            int perc = content.getDiscount_percent();

            promoPercent.setText("-"+perc+"%");
            promoPercent.setVisibility(View.VISIBLE);
        }else{
            promoPercent.setVisibility(View.GONE);
        }

        // Comma decimal separator, space grouping separator and exactly two fraction digits. 19.9
        // becomes 19,90, and 1234.5 becomes 1 234,50 where the default pattern groups thousands.
        DecimalFormat format = new DecimalFormat();
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator(',');
        decimalFormatSymbols.setGroupingSeparator(' ');
        format.setDecimalFormatSymbols(decimalFormatSymbols);
        format.setMinimumFractionDigits(2);
        format.setMaximumFractionDigits(2);

        String formattedOld = format.format(content.getOriginal_price());

        oldPrice.setText(formattedOld+" "+getString(R.string.inspirations_PLN));
        // OR-ing the flag keeps the existing paint flags and adds strike-through to the old price.
        oldPrice.setPaintFlags(oldPrice.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);

        String formattedActual = format.format(content.getPrice());
        actualPrice.setText(formattedActual+" "+getString(R.string.inspirations_PLN));

    }

    public void bindDetails(){

        // A missing brand leaves the view's layout text unchanged, while a missing name hides the
        // description.
        if(content.getBrand_name()!=null && !content.getBrand_name().isEmpty())
            companyName.setText(content.getBrand_name());

        if(content.getName()!=null && !content.getName().isEmpty()) {
            descriptionText.setText(content.getName());
            descriptionText.setVisibility(View.VISIBLE);
        }else {
            descriptionText.setVisibility(View.GONE);
        }

        // A stock of exactly 1 shows the last-one text in orange; any other count, including 0,
        // shows the available text in green.
        if(content.getStock()==1){
            avaliableText.setText(R.string.inspirations_last_one);
            avaliableText.setTextColor(ContextCompat.getColor(this,R.color.md_orange_600));
        }else{
            avaliableText.setText(R.string.inspirations_available);
            avaliableText.setTextColor(ContextCompat.getColor(this,R.color.green_main));
        }

        sizeText.setText(content.getSize());

        // The button wording shows whether buying goes through a code.
        if(content.getOffer_id()!=null){
            CTA.setText(R.string.inspirations_buy_now_with_code);
        }else{
            CTA.setText(R.string.inspirations_buy_now);
        }

    }

    /**
     * With no offer id, the shop URL opens in a browser. With one, a code is requested and a
     * non-cancelable dialog waits for the CouponCodeEvent.
     */
    @OnClick(R.id.go_button)
    public void buyClicked(){

        // Stays null if reading the URL throws; then only the toast is shown and nothing else
        // happens.
        String url = null;

        try {
            url = content.getShop_url();
        }catch (Exception e){
            Toast.makeText(this,R.string.unknown_server_error,Toast.LENGTH_SHORT).show();
        }

        if(url!=null) {

            if(content.getOffer_id()==null) {

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);

            }else{

                // The dialog is created once per wait, so repeated clicks request the code again
                // without stacking dialogs. It is not cancelable, so it ends only in onEvent.
                if(progressDialog==null) {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setTitle(R.string.loading);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }

                // The offer id must parse as an int; parseInt throws on any other text.
                App.getOffersManager().loadCouponCode(Integer.parseInt(content.getOffer_id()));

            }

        }

    }

    /**
     * Registered in onStart and unregistered in onStop, so the code reply is received only while
     * visible. A code still awaited on return is asked for again, as its reply may have been
     * missed.
     */
    @Override
    protected void onStart() {
        super.onStart();
        App.getEventBus().register(this);
        // A non-null progressDialog means a code is still awaited.
        if(progressDialog!=null) {
            App.getOffersManager().loadCouponCode(Integer.parseInt(content.getOffer_id()));
        }
    }

    @Override
    public void onStop() {
        App.getEventBus().unregister(this);
        super.onStop();
    }




    /**
     * Events arriving with no dialog pending are ignored. A non-empty code is packed with the shop
     * URL into a non-promotion Coupon for the web view; a null or empty code shows the error
     * toast.
     */
    public void onEvent(CouponCodeEvent event){

        if(progressDialog!=null) {
            progressDialog.dismiss();
            // Cleared before branching, so a second event for the same request is ignored.
            progressDialog = null;

            if (event.getCode() != null && !event.getCode().equals("")) {

                Intent intent = new Intent(this,OnlineWebViewActivity.class);
                Coupon c = new Coupon();
                c.setIs_promotion(false);
                c.setCode(event.getCode());
                c.setLink(content.getShop_url());

                intent.putExtra("coupon",c);

                startActivity(intent);

            } else {
                Toast.makeText(this,R.string.unknown_server_error,Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Posts a toolbar title change back to the inspirations title after leaving, then plays
        // the fade transition.
        App.getEventBus().post(new ToolbarTitleChangeRequestEvent(getString(R.string.toolbar_title_inspirations),false));
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }



}
