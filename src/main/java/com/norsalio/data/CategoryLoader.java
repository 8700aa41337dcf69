/*
 * Supplies the category list to a CategoryListener, either from a list set in memory or from the
 * API. A fetched list gets an extra "all" entry with id 0 and sort order "0". The list is then
 * sorted by numeric sort order and stored under "categoriesList", and the shop manager's
 * per-category cache is rebuilt from the stored shops before onLoaded is called. On error the
 * loader shows a toast, posts CategoriesErrorEvent and sets failed, and onLoaded is not called.
 */
package com.norsalio.data;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.CategoriesErrorEvent;
import com.norsalio.models.Response;
import com.norsalio.models.shops.Category;
import com.norsalio.models.shops.Shop;
import com.orhanobut.hawk.Hawk;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class CategoryLoader{

    Context context;
    List<Category> categories;
    Gson gson;
    /**
     * Reset at the start of every load and set to true only by showError.
     */
    boolean failed = false;

    public CategoryLoader(Context context){

        this.context = context;
        gson = new Gson();

    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    /**
     * When a listener is given, onStart is always called first. With a non-empty list already
     * held, onLoaded follows right away without a request.
     */
    public void loadCategories(CategoryListener listener){
        if(listener != null){
            listener.onStart();
        }

        failed = false;

        if(categories != null && !categories.isEmpty()){
            if(listener != null){
                listener.onLoaded(categories);
            }
        }else{
            App.getInstance().createApi(context).getCategories().enqueue(new Callback<Response>() {
                @Override
                public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                    if(response.isSuccessful() && response.body().isStatus() && response.body().getData() != null &&
                            response.body().getData().getCategories() != null){

                        // The list is assigned to the field here, so after this success later
                        // calls are served from memory.
                        categories = response.body().getData().getCategories();

                        Category category = new Category();
                        category.setId(0);
                        category.setName(context.getString(R.string.category_all));
                        category.setSort_order("0");
                        category.setImg("drawable://2130837587");

                        // Inserting at index 0 before the sort matters because the sort is stable:
                        // the "all" entry stays ahead of any other category whose sort order is
                        // also "0".
                        categories.add(0, category);

                        // The sort orders are parsed as integers, so "10" comes after "9".
                        // Compared as text, "10" would come before "9".
                        Collections.sort(categories, new Comparator() {
                            @Override
                            public int compare(Object o, Object o2) {
                                Category c1 = (Category) o;
                                Category c2 = (Category) o2;

                                return compareCategories(c1, c2);
                            }

                            public int compareCategories(Category c1, Category c2) {
                                return Integer.valueOf(c1.getSort_order()).compareTo(Integer.valueOf(c2.getSort_order()));
                            }
                        });

                        saveCategories(categories);

                        if(listener != null){
                            listener.onLoaded(categories);
                        }
                    }else{
                        if(context != null){
                            showError(context.getString(R.string.server_error));
                        }
                    }
                }

                @Override
                public void onFailure(Call<Response> call, Throwable t) {
                    if(context != null){
                        showError(context.getString(R.string.server_error));
                    }
                }
            });
        }
    }

    private void saveCategories(List<Category> cat){
        Hawk.put("categoriesList", cat);
        // Shops stored before the categories get their per-category lists now.
        App.getShopsManager().cacheShopsByCategory(Hawk.<List<Shop>>get("shopsList", null));
    }

    /**
     * The toast needs both a message and a context. The event and the failed flag are set
     * regardless.
     */
    protected void showError(String error){
        if(error != null && context != null)
            Toast.makeText(context, error, Toast.LENGTH_LONG).show();

        App.getEventBus().post(new CategoriesErrorEvent());
        failed = true;
    }

    public interface CategoryListener{
        void onStart();
        void onLoaded(List<Category> categories);
    }

}
