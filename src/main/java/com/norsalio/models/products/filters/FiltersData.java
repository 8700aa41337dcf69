/*
 * Holds the filter options for products: sellers, a min and max price range, features with their
 * values, and producers. Gson fills these classes from JSON, matching each key through
 * @SerializedName.
 */
package com.norsalio.models.products.filters;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FiltersData {
    /**
     * The annotation fixes the JSON key, so renaming a Java field keeps parsing working; a key
     * missing from the JSON leaves its field null or 0.
     */
    @SerializedName("seller")
    public List<Seller> seller;
    @SerializedName("prices")
    public Prices prices;
    @SerializedName("features")
    public List<Features> features;
    @SerializedName("producers")
    public List<Producers> producers;

    public FiltersData() {
    }

    public static class Seller {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;

        public Seller() {
        }
    }

    public static class Prices {
        @SerializedName("max")
        public int max;
        @SerializedName("min")
        public int min;

        public Prices() {
        }
    }

    public static class Features {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        /**
         * Each feature holds its own list of Values; category_id is kept as a String, unlike the
         * int ids.
         */
        @SerializedName("values")
        public List<Values> values;
        @SerializedName("category_id")
        public String category_id;

        public Features() {
        }
    }

    public static class Values {
        @SerializedName("id")
        public int id;
        @SerializedName("value")
        public String value;

        public Values() {
        }
    }

    public static class Producers {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;

        public Producers() {
        }
    }
}
