/*
 * Carries one product-filter choice from the constructor to its getters and to a one-line text
 * form.
 */
package com.norsalio.events.product;

/**
 * The product filters: colour, gender and price range; nothing checks that priceFrom is at most
 * priceTo.
 */
public class ProductsFilteredEvent {

    String color;
    String gender;

    /**
     * Boxed Integers, so either price bound can be null; the getters hand back exactly what was
     * passed.
     */
    Integer priceFrom;
    Integer priceTo;

    public ProductsFilteredEvent(String color, String gender, Integer priceFrom, Integer priceTo) {
        this.color = color;
        this.gender = gender;
        this.priceFrom = priceFrom;
        this.priceTo = priceTo;
    }

    public String getColor() {
        return color;
    }

    public String getGender() {
        return gender;
    }

    public Integer getPriceFrom() {
        return priceFrom;
    }

    public Integer getPriceTo() {
        return priceTo;
    }

    @Override
    public String toString() {
        // Null parts print as "null": for example, colour "red", gender null, prices 10 and null
        // give "red, null, 10 - null".
        return color + ", " + gender + ", " + priceFrom + " - " + priceTo;
    }
}
