/*
 * Lists product categories one level at a time and keeps the products manager's category selection
 * in step with the list. loadCategory shows the progress view and asks the manager for
 * subcategories. The answer comes back as a SubcategoriesLoadedEvent, whose handler refills the
 * list from the manager's loaded data and records that data's parent and current category. Tapping
 * a row with children loads that level, while tapping a leaf stores it as the selected category
 * and calls back into a hosting ProductsListActivity. Tapping the current-category header goes up
 * to the recorded parent, and events arrive only between onStart and onStop, while the fragment is
 * registered on the bus.
 */
package com.norsalio.ui.fragments.products.filters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.SubcategoriesLoadedEvent;
import com.norsalio.models.products.filters.CategoriesData;
import com.norsalio.ui.activities.ProductsListActivity;

import java.util.ArrayList;

public class ProductsCategoryFragment extends Fragment {

    /**
     * Backing list shared with the adapter: onEvent clears and refills it in place, and each
     * entry's isBold flag marks the chosen leaf.
     */
    ArrayList<CategoriesData.ChildCategory> categories = new ArrayList<>();
    CategoryAdapter categoryAdapter;
    @BindView(R.id.category_list)
    ListView categoryListView;
    @BindView(R.id.error_layout)
    LinearLayout errorLayout;
    @BindView(R.id.progress)
    LinearLayout progress;
    @BindView(R.id.current_category_text)
    TextView currentCategoryText;
    @BindView(R.id.current_wrapper)
    LinearLayout current_wrapper;
    /**
     * Set at the start of onClick and cleared before that call returns, and again in onStart, so
     * it only guards against onClick re-entering itself within one call.
     */
    boolean requesting;

    private Unbinder unbinder;

    public ProductsCategoryFragment() {
        // Required empty public constructor
    }

    public static ProductsCategoryFragment newInstance() {
        return new ProductsCategoryFragment();
    }

    @OnClick(R.id.current_wrapper)
    public void onClick() {
        if (!requesting) {
            requesting = true;
            // Bold marks are cleared on going up, because the marked leaf belongs to the level
            // being left.
            if (categories != null) for (CategoriesData.ChildCategory cat : categories) {
                cat.isBold = false;
            }
            Integer parentCategoryId = App.getProductsManager().getParentCategoryId();
            // A stored parent id of 0 counts as no parent. For 0 or null the header is hidden,
            // while for 12 the list loads the children of category 12.
            if (parentCategoryId != null && parentCategoryId == 0) {
                parentCategoryId = null;
            }
            if (parentCategoryId == null || parentCategoryId.equals(0)) {
                hideCurrentCategory();
            } else {
                loadCategory(parentCategoryId);
            }
            requesting = false;
        }
    }

    @Override
    public void onStop() {
        App.getEventBus().unregister(this);
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        App.getEventBus().register(this);
        requesting = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_products_category, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The first load passes a null id, the same request the refresh button makes.
        loadCategory(null);

        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                try {
                    if (categories != null) {
                        for (CategoriesData.ChildCategory cat : categories) {
                            cat.isBold = false;
                        }

                        // A parent row only opens its children, and the manager's selection stays
                        // as it was until a leaf is tapped.
                        if (categories.get(position).has_children == true) {
                            loadCategory(categories.get(position).id);
                        } else {
                            categories.get(position).isBold = true;

                            App.getProductsManager().setSelectedCategoryId(categories.get(position).id);
                            App.getProductsManager().setSelectedCategoryName(categories.get(position).display_name);

                            // Parent id and current name come from the data loaded for the level
                            // on screen, so a later header tap returns to that parent.
                            App.getProductsManager().setParentCategoryId(App.getProductsManager().getCategories().getData().getParent_category().id);
                            App.getProductsManager().setCurrentCategoryName(App.getProductsManager().getCategories().getData().getCurrent_category().display_name);

                            categoryAdapter.notifyDataSetChanged();
                            // The filter button handler is called only when the host is a
                            // ProductsListActivity, and other hosts get no call.
                            if (ProductsCategoryFragment.this.getActivity() instanceof ProductsListActivity) {
                                ((ProductsListActivity) ProductsCategoryFragment.this.getActivity()).onClickFilterButton();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the handler, such as a null in the manager's category data
                    // chain, is printed and the remaining steps of the tap are skipped.
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    public void onEvent(SubcategoriesLoadedEvent object) {
        // A disabled event means the load failed: only the error layout is shown, and the list
        // keeps its previous entries.
        if (object.getEnabled()) {
            if (categories != null) {
                categories.clear();
                categories.addAll(App.getProductsManager().getCategories().getData().getChildren_categories());
                // A new adapter is made on every successful load, so categoryAdapter stays null
                // until the first one.
                categoryAdapter = new CategoryAdapter(getActivity(), categories);
                categoryListView.setAdapter(categoryAdapter);

                Integer selectedCategoryId = App.getProductsManager().getSelectedCategoryId();
                // The name is read before the manager's current name is overwritten below, so the
                // header shows the name recorded by the previous load or leaf tap, not the one
                // just loaded.
                String category_name = App.getProductsManager().getCurrentCategoryName();

                // The header is hidden when no category is selected (null or 0) or there is no
                // name to show.
                if (selectedCategoryId == null || selectedCategoryId == 0 || category_name == null || category_name.isEmpty()) {
                    hideCurrentCategory();
                } else {
                    currentCategoryText.setText(category_name);
                    showCurrentCategory();
                }
                App.getProductsManager().setParentCategoryId(App.getProductsManager().getCategories().getData().getParent_category().id);
                App.getProductsManager().setCurrentCategoryName(App.getProductsManager().getCategories().getData().getCurrent_category().display_name);
            }
        } else {
            if (errorLayout != null)
                errorLayout.setVisibility(View.VISIBLE);
        }

        // Progress is hidden on success and on failure alike.
        hideLoading();
    }

    public void showLoading() {
        // A new load hides any earlier error before showing progress.
        if (errorLayout != null)
            errorLayout.setVisibility(View.GONE);

        progress.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        progress.setVisibility(View.GONE);
    }

    private void loadCategory(Integer id) {
        showLoading();
        // The load is only started here, and its result arrives through onEvent.
        App.getProductsManager().loadSubcategories(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind sets the bound view fields back to null.
        unbinder.unbind();
    }

    @OnClick(R.id.refresh_button)
    public void onClickRefresh() {
        loadCategory(null);
    }

    private void hideCurrentCategory() {
        if (current_wrapper != null)
        current_wrapper.setVisibility(View.GONE);
    }

    private void showCurrentCategory() {
        if (current_wrapper != null)
        current_wrapper.setVisibility(View.VISIBLE);
    }
}
