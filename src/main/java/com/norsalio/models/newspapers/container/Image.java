/*
 * Describes one page entry with its page number, image URL and thumb_320 URL, plus two boolean
 * flags that start false and change only through their setters.
 */
package com.norsalio.models.newspapers.container;

@SuppressWarnings("unused")
public class Image {

    int page;
    String image;
    String thumb_320;
    boolean isSpecialPage = false;
    boolean isAppRater = false;

    public void setAppRater(boolean appRater) {
        isAppRater = appRater;
    }

    public boolean isSpecialPage() {
        return isSpecialPage;
    }

    public boolean isAppRater() {
        return isAppRater;
    }

    public void setSpecialPage(boolean specialPage) {
        isSpecialPage = specialPage;
    }

    public String getThumb_320() {
        return thumb_320;
    }

    /**
     * getThumb and setThumb read and write the same thumb_320 field as getThumb_320, so both names
     * see one value.
     */
    public String getThumb() {
        return thumb_320;
    }

    public void setThumb(String thumb) {
        this.thumb_320 = thumb;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

}
