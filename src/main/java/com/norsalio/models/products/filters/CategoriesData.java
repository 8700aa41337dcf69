/*
 * Describes a category position: its child categories, its parent, the current category and the
 * top category id, with each child carrying a product count and flags.
 */
package com.norsalio.models.products.filters;

import java.util.ArrayList;

public class CategoriesData {
    ArrayList<ChildCategory> children_categories;
    ParentCategory parent_category;
    CurrentCategory current_category;
    int top_category_id;

    public ArrayList<ChildCategory> getChildren_categories() {
        return children_categories;
    }

    public ParentCategory getParent_category() {
        return parent_category;
    }

    public CurrentCategory getCurrent_category() {
        return current_category;
    }

    /**
     * Reads top_category_id; because it is an int, it reads 0 when never set.
     */
    public int getTop_parent_id() {
        return top_category_id;
    }

    public static class ChildCategory {
        public int products_count;
        /**
         * The id fields in these nested classes are boxed Integer, so they can be null, and
         * unboxing a null id into an int throws.
         */
        public Integer id;
        public String display_name;
        public boolean has_children;
        public boolean isBold;
    }

    public static class ParentCategory {
        public Integer id;
        public String display_name;
    }

    public static class CurrentCategory {
        public Integer id;
        public String display_name;
    }
}
