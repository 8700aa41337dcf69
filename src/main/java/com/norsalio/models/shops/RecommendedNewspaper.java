package com.norsalio.models.shops;

import com.norsalio.models.newspapers.container.Paper;

/**
 * A paper paired with the shop that issued it. Both fields are public and may be null.
 */
@SuppressWarnings("unused")
public class RecommendedNewspaper {

    public Paper paper;
    public Shop shop;
}
