/*
 * Holds the product catalogue's browsing state (chosen category, color, gender, price bounds and
 * sort order) and turns it into Retrofit requests for product listings, best products, filter
 * choices and subcategories. Each load method reads that shared state and posts its outcome on the
 * app event bus instead of returning it. It also stores the response body in a field that the
 * getters later expose. loadProducts, loadFilters and loadSubcategories resolve the category and
 * build the color/gender JSON the same way, so a setter call must come before the load it should
 * affect. setCategories and resetFilters are the two places where the category state is rewritten
 * as a whole.
 */
package com.norsalio.data;

import android.content.Context;

import com.norsalio.App;
import com.norsalio.events.BestProductsLoadedEvent;
import com.norsalio.events.DiscountProductsLoadedEvent;
import com.norsalio.events.FiltersLoadedEvent;
import com.norsalio.events.FiltersResetEvent;
import com.norsalio.events.ProductsLoadedEvent;
import com.norsalio.events.SubcategoriesLoadedEvent;
import com.norsalio.events.product.CategorisedEvent;
import com.norsalio.events.product.ProductsFilteredEvent;
import com.norsalio.events.product.ProductsSortedEvent;
import com.norsalio.models.inspirations.ProductsResponse;
import com.norsalio.models.products.filters.CategoriesData;
import com.norsalio.models.products.filters.CategoriesResponse;
import com.norsalio.models.products.filters.FiltersData;
import com.norsalio.models.products.filters.FiltersResponse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductsManager {

    /**
     * Used only to build the API client for each request.
     */
    Context context;

    /**
     * Latest listing from either loadProducts or loadDiscountedProducts; whichever callback
     * succeeds last overwrites it, and a failed load leaves the previous value in place.
     */
    ProductsResponse products;
    ProductsResponse bestProducts;
    FiltersResponse filters;
    CategoriesResponse categories;

    /**
     * The parent id pairs with currentCategoryName and the selected id with selectedCategoryName;
     * a category is used for requests only when both members of its pair are non-null and the id
     * is not 0.
     */
    Integer parentCategoryId;
    String currentCategoryName;
    Integer selectedCategoryId;
    String selectedCategoryName;
    /**
     * Stays 0 until setCategories receives a non-null response, and resetFilters does not clear
     * it.
     */
    int topParentId;


    public ProductsManager(Context context) {

        this.context = context;
    }

    /**
     * Null until the first successful loadFilters; after that each list begins with a null entry
     * meaning no choice.
     */
    List<FiltersData.Values> colorValues;
    List<FiltersData.Values> genderValues;
    FiltersData.Prices prices;

    public ProductsResponse getProducts() {
        return products;
    }

    public void setProducts(ProductsResponse products) {
        this.products = products;
    }

    public String getSelectedCategoryName() {
        return selectedCategoryName;
    }

    public void setSelectedCategoryName(String selectedCategoryName) {
        this.selectedCategoryName = selectedCategoryName;
    }

    public ProductsResponse getBestProducts() {
        return bestProducts;
    }

    public CategoriesResponse getCategories() {
        return categories;
    }

    /**
     * Copies the parent and current category ids and names out of the response so later loads use
     * them. Note that selectedCategoryName receives the current category's display name, and it is
     * paired with selectedCategoryId whenever a CategorisedEvent is posted. Passing null clears
     * only the response field; the ids and names keep their values, which is why resetFilters
     * clears them one by one.
     */
    public void setCategories(CategoriesResponse categories) {
        this.categories = categories;
        if (categories != null) {
            setParentCategoryId(categories.getData().getParent_category().id);
            setCurrentCategoryName(categories.getData().getParent_category().display_name);
            setSelectedCategoryId(categories.getData().getCurrent_category().id);
            setSelectedCategoryName(categories.getData().getCurrent_category().display_name);
            topParentId = categories.getData().getTop_parent_id();

        }
    }

    public void setBestProducts(ProductsResponse bestProducts) {
        this.bestProducts = bestProducts;
    }

    public void setFilters(FiltersResponse filters) {
        this.filters = filters;
    }

    /**
     * Precondition: a successful loadBestProducts has stored bestProducts, since the field starts
     * as null; the same holds for the subtitle and button getters.
     */
    public String getBestProductsTitle() {
        return bestProducts.getData().getTitle();
    }

    public String getBestProductsSubtitle() {

        return bestProducts.getData().getSubtitle();
    }

    public String getBestProductsButton() {

        return bestProducts.getData().getButton();
    }

    public void loadBestProducts() {

        App.getInstance().createApi(context).getBestProducts().enqueue(new Callback<ProductsResponse>() {
            @Override
            public void onResponse(Call<ProductsResponse> call, Response<ProductsResponse> response) {

                // Success needs both an HTTP 2xx and a true status flag in the body; anything else
                // is reported as a false event and leaves bestProducts unchanged.
                if (response.isSuccessful() && response.body().isStatus()) {

                    setBestProducts(response.body());
                    App.getEventBus().post(new BestProductsLoadedEvent(response.body().isStatus()));
                } else {

                    App.getEventBus().post(new BestProductsLoadedEvent(false));
                }
            }

            @Override
            public void onFailure(Call<ProductsResponse> call, Throwable t) {

                App.getEventBus().post(new BestProductsLoadedEvent(false));
            }
        });
    }

    public Integer getSelectedCategoryId() {


        return selectedCategoryId;
    }

    public void setSelectedCategoryId(Integer selectedCategoryId) {
        this.selectedCategoryId = selectedCategoryId;
    }

    /**
     * Resolves the category, normalises the price bounds, builds the filter JSON, announces
     * category, filters and sort on the bus, then requests the given page with 50 items. Example:
     * selectedCategoryId 0 and parentCategoryId 12 with a name set skip the first branch, send
     * category 12 and post CategorisedEvent("12", currentCategoryName); if neither pair qualifies,
     * category_id stays null and no CategorisedEvent is posted.
     */
    public void loadProducts(final int page) {

        Integer category_id = null;
        if (getSelectedCategoryId() != null && getSelectedCategoryName() != null && getSelectedCategoryId() != 0) {

            category_id = getSelectedCategoryId();
            App.getEventBus().post(new CategorisedEvent(String.valueOf(category_id), getSelectedCategoryName()));
        } else if (getParentCategoryId() != null && getCurrentCategoryName() != null && getParentCategoryId() != 0) {

            category_id = getParentCategoryId();
            App.getEventBus().post(new CategorisedEvent(String.valueOf(category_id), getCurrentCategoryName()));
        }

        // This runs before the filters, the ProductsFilteredEvent event and the request are built, so all of
        // them see the corrected bounds. For example, min 300 and max 100 become min 100 and max
        // 300.
        swapPricesIfReversed();

        //filters:
        JSONArray filters = new JSONArray();

        // filters = empty or not_defined (both index 0)
        // choose specific value to add to data filters query
        try {

            // Each chosen value becomes its own one-key object, so color "red" plus a gender g
            // give [{"color":"red"},{"gender":g}], and no choices give "[]".
            if (getColor() != null) {
                JSONObject colorFeatureJson = new JSONObject();
                colorFeatureJson.put("color", getColor());
                filters.put(colorFeatureJson);
            }

            if (getGender() != null) {

                JSONObject genderFeatureJson = new JSONObject();
                genderFeatureJson.put("gender", getGender());
                filters.put(genderFeatureJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posted before the request, so listeners learn the active filters even if the load later
        // fails.
        postFilterChangedEvent();

        if (sortOrder!=null) {

            App.getEventBus().post(new ProductsSortedEvent(sortOrder));
        }

        // Positional arguments are page, page size 50, category, the filter JSON, the two price
        // bounds and the sort order; the other positions are passed as null here.
        App.getInstance().createApi(context).getProducts(page, 50, category_id, null, null,
                filters.toString(), minPrice, maxPrice, null, sortOrder, null, null).enqueue(new Callback<ProductsResponse>() {
            @Override
            public void onResponse(Call<ProductsResponse> call, Response<ProductsResponse> response) {

                if (response.isSuccessful() && response.body().isStatus()) {

                    setProducts(response.body());
                    // The page number is echoed in the event so listeners can tell which page
                    // arrived; the stored products hold only this page's response, not an
                    // accumulation of pages.
                    App.getEventBus().post(new ProductsLoadedEvent(response.body().isStatus(), page));
                } else {

                    App.getEventBus().post(new ProductsLoadedEvent(false, page));
                }
            }

            @Override
            public void onFailure(Call<ProductsResponse> call, Throwable t) {

                App.getEventBus().post(new ProductsLoadedEvent(false, page));
            }
        });


    }

    /**
     * Loads one shop's discounted listing at 200 per page, sorted by "discount_desc", ignoring
     * category, color, gender and price. The result replaces the field read by getProducts.
     */
    public void loadDiscountedProducts(String shop_id, final int page) {

        // The shop id fills the last argument position, where loadProducts passes null.
        App.getInstance().createApi(context).getProducts(page, 200, null, null, null,
                null, null, null, null, "discount_desc", null, shop_id).enqueue(new Callback<ProductsResponse>() {
            @Override
            public void onResponse(Call<ProductsResponse> call, Response<ProductsResponse> response) {

                if (response.isSuccessful() && response.body().isStatus()) {

                    setProducts(response.body());
                    App.getEventBus().post(new DiscountProductsLoadedEvent(response.body().isStatus(), page));
                } else {

                    App.getEventBus().post(new DiscountProductsLoadedEvent(false, page));
                }
            }

            @Override
            public void onFailure(Call<ProductsResponse> call, Throwable t) {

                App.getEventBus().post(new DiscountProductsLoadedEvent(false, page));
            }
        });
    }

    /**
     * Uses the same category and filter resolution as loadProducts, but sends no sort order and
     * posts no ProductsFilteredEvent. On success the color, gender and price choices are pulled out before
     * FiltersLoadedEvent is posted, so listeners can read them straight away.
     */
    public void loadFilters() {

        Integer category_id = null;
        if (getSelectedCategoryId() != null && getSelectedCategoryName() != null && getSelectedCategoryId() != 0) {

            category_id = getSelectedCategoryId();
            App.getEventBus().post(new CategorisedEvent(String.valueOf(category_id), getSelectedCategoryName()));
        } else if (getParentCategoryId() != null && getCurrentCategoryName() != null && getParentCategoryId() != 0) {

            category_id = getParentCategoryId();
            App.getEventBus().post(new CategorisedEvent(String.valueOf(category_id), getCurrentCategoryName()));
        }

        swapPricesIfReversed();

        //filters:
        JSONArray filters = new JSONArray();

        // filters = empty or not_defined (both index 0)
        // choose specific value to add to data filters query
        try {

            if (getColor() != null) {
                JSONObject colorFeatureJson = new JSONObject();
                colorFeatureJson.put("color", getColor());
                filters.put(colorFeatureJson);
            }

            if (getGender() != null) {

                JSONObject genderFeatureJson = new JSONObject();
                genderFeatureJson.put("gender", getGender());
                filters.put(genderFeatureJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Unlike loadProducts, no page, size or sort is sent; only category, filter JSON and price
        // bounds.
        App.getInstance().createApi(context).getFilters(category_id, filters.toString(), minPrice, maxPrice).enqueue(new Callback<FiltersResponse>() {
            @Override
            public void onResponse(Call<FiltersResponse> call, Response<FiltersResponse> response) {

                if (response.isSuccessful() && response.body().isStatus()) {

                    setFilters(response.body());
                    // Extraction must follow setFilters, because each extract method reads the
                    // filters field.
                    extractColorValues();
                    extractGenderValues();
                    extractPrices();

                    // Sticky posting keeps the last result on the bus, so a screen that subscribes
                    // after the response still receives it.
                    App.getEventBus().postSticky(new FiltersLoadedEvent(response.body().isStatus()));
                } else {

                    App.getEventBus().postSticky(new FiltersLoadedEvent(false));
                }
            }

            @Override
            public void onFailure(Call<FiltersResponse> call, Throwable t) {

                App.getEventBus().postSticky(new FiltersLoadedEvent(false));
            }
        });
    }

    /**
     * A non-null category_id is used as given and posts no CategorisedEvent; only null triggers
     * the selected-then-parent resolution used by loadProducts, and if neither pair qualifies the
     * request goes out with a null category.
     */
    public void loadSubcategories(Integer category_id) {

        if(category_id == null) {

            if (getSelectedCategoryId() != null && getSelectedCategoryName() != null && getSelectedCategoryId() != 0) {

                category_id = getSelectedCategoryId();
                App.getEventBus().post(new CategorisedEvent(String.valueOf(category_id), getSelectedCategoryName()));
            } else if (getParentCategoryId() != null && getCurrentCategoryName() != null && getParentCategoryId() != 0) {

                category_id = getParentCategoryId();
                App.getEventBus().post(new CategorisedEvent(String.valueOf(category_id), getCurrentCategoryName()));
            }
        }

        swapPricesIfReversed();

        //filters:
        JSONArray filters = new JSONArray();

        // filters = empty or not_defined (both index 0)
        // choose specific value to add to data filters query
        try {

            if (getColor() != null) {
                JSONObject colorFeatureJson = new JSONObject();
                colorFeatureJson.put("color", getColor());
                filters.put(colorFeatureJson);
            }

            if (getGender() != null) {

                JSONObject genderFeatureJson = new JSONObject();
                genderFeatureJson.put("gender", getGender());
                filters.put(genderFeatureJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        App.getInstance().createApi(context).getSubcategories(category_id, filters.toString(), minPrice, maxPrice).enqueue(new Callback<CategoriesResponse>() {
            @Override
            public void onResponse(Call<CategoriesResponse> call, Response<CategoriesResponse> response) {

                if (response.isSuccessful() && response.body().isStatus()) {

                    // setCategories then overwrites the parent and selected ids and names from the
                    // response, so the next loadProducts or loadFilters uses the category the
                    // server reports as current.
                    setCategories(response.body());
                    App.getEventBus().postSticky(new SubcategoriesLoadedEvent(response.body().isStatus()));
                } else {

                    App.getEventBus().postSticky(new SubcategoriesLoadedEvent(false));
                }
            }

            @Override
            public void onFailure(Call<CategoriesResponse> call, Throwable t) {

                App.getEventBus().postSticky(new SubcategoriesLoadedEvent(false));
            }
        });

    }

    public String getCurrentCategoryName() {

        return currentCategoryName;
    }

    public void setCurrentCategoryName(String currentCategoryName) {
        this.currentCategoryName = currentCategoryName;
    }

    public Integer getParentCategoryId() {
        return parentCategoryId;
    }

    public void setParentCategoryId(Integer parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    /**
     * Points colorValues at the response's own list and inserts null at index 0, the no-color
     * entry listed first. If the response has no feature named "color", colorValues keeps the list
     * from an earlier load.
     */
    private void extractColorValues() {

        for (FiltersData.Features feat : filters.getData().features) {

            if (feat.name.equals("color")) {

                colorValues = feat.values;

                colorValues.add(0, null);
            }
        }
    }

    /**
     * Same steps as extractColorValues, for the feature named "gender".
     */
    private void extractGenderValues() {

        for (FiltersData.Features feat : filters.getData().features) {

            if (feat.name.equals("gender")) {

                genderValues = feat.values;

                genderValues.add(0, null);
            }
        }
    }

    public List<FiltersData.Values> getColorValues() {

        return colorValues;
    }

    public List<FiltersData.Values> getGenderValues() {

        return genderValues;
    }

    /**
     * Chosen filter values; null means no choice, and only non-null values enter the filter JSON.
     */
    private String color;
    private String gender;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {

        this.gender = gender;
    }

    public FiltersData.Prices getPrices() {

        return prices;
    }

    /**
     * Reads the filters field, so it needs a prior setFilters; loadFilters calls it after a
     * successful response.
     */
    public void extractPrices() {

        prices = filters.getData().prices;
    }

    /**
     * Null leaves a bound unset; both are passed to listing, filter and subcategory requests as
     * they stand after swapPricesIfReversed.
     */
    private Integer minPrice;
    private Integer maxPrice;

    public Integer getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(Integer minPrice) {
        this.minPrice = minPrice;
    }

    public Integer getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(Integer maxPrice) {
        this.maxPrice = maxPrice;
    }

    /**
     * Swaps only when both bounds are positive and min is not below max. Example: min 0 and max
     * 100 stay as they are because 0 is not positive, and min 150 with max 150 is swapped with no
     * visible change.
     */
    private void swapPricesIfReversed() {

        if (minPrice != null && maxPrice != null && minPrice > 0 && maxPrice > 0 && minPrice >= maxPrice) {

            int tmp = minPrice;
            minPrice = maxPrice;
            maxPrice = tmp;
        }
    }

    /**
     * This is the default sort, and resetFilters restores the same value. It is sent with every
     * listing request and, when non-null, announced through ProductsSortedEvent.
     */
    private String sortOrder="price_asc";

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Returns every filter to its default and drops the category state, then tells listeners
     * through sticky events.
     */
    public void resetFilters() {

        minPrice = null;
        maxPrice = null;
        color = null;
        gender = null;
        sortOrder="price_asc";

        // The bold flags are cleared before setCategories(null), because after that the children
        // list can no longer be reached from this object.
        if (getCategories() != null) {

            for (CategoriesData.ChildCategory c : getCategories().getData().getChildren_categories()) {

                c.isBold = false;
            }
        }

        setParentCategoryId(null);
        setCurrentCategoryName(null);
        setSelectedCategoryId(null);
        setSelectedCategoryName(null);
        setCategories(null);

        // Subscribers receive success events for filters and subcategories although no request was
        // made, followed by FiltersResetEvent; getColorValues, getGenderValues and getPrices still
        // return what the last load extracted.
        App.getEventBus().postSticky(new FiltersLoadedEvent(true));
        App.getEventBus().postSticky(new SubcategoriesLoadedEvent(true));

        App.getEventBus().postSticky(new FiltersResetEvent());
    }

    private void postFilterChangedEvent() {

        // Unset values become the sentinels "no_color", "no_gender" and -1, so the event never
        // carries null. Example: only gender g and max 300 set give ("no_color", g, -1, 300).
        String genderOrNo = getGender() != null ? getGender() : "no_gender";
        String colorOrNo = getColor() != null ? getColor() : "no_color";
        Integer minPriceOrNo = getMinPrice() != null ? getMinPrice() : -1;
        Integer maxPriceOrNo = getMaxPrice() != null ? getMaxPrice() : -1;

        App.getEventBus().post(new ProductsFilteredEvent(colorOrNo, genderOrNo, minPriceOrNo, maxPriceOrNo));
    }

    /**
     * Price bounds and category do not count.
     */
    public boolean hasColorOrGenderSelected() {

        if (getGender() != null || getColor() != null) return true;
        return false;
    }

    /**
     * True when the usable parent category, or failing that the usable selected category, differs
     * from topParentId. The Integer ids are unboxed before !=, so values are compared, not
     * references. Example: parent 5, topParentId 5 and selected 8 make the first test false and
     * the second true.
     */
    public boolean hasCategoryDifferentFromTop() {

        if (getParentCategoryId() != null && getCurrentCategoryName() != null && getParentCategoryId() != 0 && getParentCategoryId() != topParentId) {

            return true;
        } else if (getSelectedCategoryId() != null && getSelectedCategoryName() != null && getSelectedCategoryId() != 0 && getSelectedCategoryId() != topParentId) {

            return true;
        }

        return false;
    }
}
