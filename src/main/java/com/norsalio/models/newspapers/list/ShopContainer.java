/*
 * Wraps a Shop with its paper count and two flags, is_hot and isHeaderPosition, each with a getter
 * and setter.
 */
package com.norsalio.models.newspapers.list;

public class ShopContainer{
    Shop shop;
    int papers_count;
    boolean is_hot;
    boolean isHeaderPosition;


    public ShopContainer(Shop shop, int papers_count) {
        this.shop = shop;
        this.papers_count = papers_count;
    }

    /**
     * Leaves shop null and papers_count at 0, so callers must set both before use; the
     * two-argument constructor sets those two but not the flags, which start false.
     */
    public ShopContainer() {

    }

    public boolean isHeaderPosition() {
        return isHeaderPosition;
    }

    public void setIsHeaderPosition(boolean isHeaderPosition) {
        this.isHeaderPosition = isHeaderPosition;
    }

    public Shop getShop() {
        return shop;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }

    public int getPapers_count() {
        return papers_count;
    }

    public void setPapers_count(int papers_count) {
        this.papers_count = papers_count;
    }

    public boolean is_hot() {
        return is_hot;
    }

    public void setIs_hot(boolean is_hot) {
        this.is_hot = is_hot;
    }
}
