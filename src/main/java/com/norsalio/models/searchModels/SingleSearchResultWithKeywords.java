/*
 * One search result: id, type, name, logo, border colour and a list of hint strings, all
 * read-only.
 */
package com.norsalio.models.searchModels;

import java.util.ArrayList;

public class SingleSearchResultWithKeywords {

    private String id;
    private String type;
    private String name;
    private String logo;
    private String border_color;
    private ArrayList<String> hints;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getBorder_color() {
        return border_color;
    }

    /**
     * Returns the list itself rather than a copy. It is null if the result carried no hints.
     */
    public ArrayList<String> getHints() {
        return hints;
    }
}
