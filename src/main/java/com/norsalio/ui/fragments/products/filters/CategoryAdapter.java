/*
 * Feeds a list view with one row per child category. getCount sizes the list from the held
 * category list, and getView fills a reused or newly inflated row with the category's display
 * name, its product count in parentheses, a right arrow when it has children, and bold text when
 * its isBold flag is set.
 */
package com.norsalio.ui.fragments.products.filters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalio.R;
import com.norsalio.models.products.filters.CategoriesData;

import java.util.List;

public class CategoryAdapter extends ArrayAdapter<CategoriesData> {

    List<CategoriesData.ChildCategory> categories;
    private final Activity activity;

    public CategoryAdapter(Activity activity, List<CategoriesData.ChildCategory> categories) {
        super(activity, R.layout.row_category_product);
        this.categories = categories;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null category list is shown as an empty list instead of failing.
        return categories != null ? categories.size() : 0;
    }

    static class ViewHolder {
        public TextView nameText;
        public TextView countText;
        public ImageView imageView;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        View view = rowView;
        // A row is inflated only when there is no view to reuse. The holder kept in its tag avoids
        // repeating the findViewById lookups when the row is reused.
        if (view == null) {
            LayoutInflater inflator = activity.getLayoutInflater();
            view = inflator.inflate(R.layout.row_category_product, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.nameText = (TextView) view.findViewById(R.id.text1);
            viewHolder.countText = (TextView) view.findViewById(R.id.text_count);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.image_category);
            view.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        String text = categories.get(position).display_name;
        holder.nameText.setText(text);

        holder.countText.setText("(" + categories.get(position).products_count + ")");

        // Rows without children get a transparent image rather than keeping the old one, so a
        // reused row never shows an arrow left over from another category.
        if (categories.get(position).has_children)
            holder.imageView.setImageResource(R.drawable.arrow_grey_right);
        else
            holder.imageView.setImageResource(android.R.color.transparent);


        // Both branches set a typeface because rows are reused. Without the normal branch, a row
        // reused from a bold category would stay bold.
        if (categories.get(position).isBold) {
            holder.nameText.setTypeface(holder.nameText.getTypeface(), Typeface.BOLD);
            holder.countText.setTypeface(holder.nameText.getTypeface(), Typeface.BOLD);
        } else {
            holder.nameText.setTypeface(Typeface.create(holder.nameText.getTypeface(), Typeface.NORMAL));
            holder.countText.setTypeface(Typeface.create(holder.nameText.getTypeface(), Typeface.NORMAL));
        }

        return view;
    }

}
