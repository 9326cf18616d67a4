/*
 * Callback that receives a clicked ContentItem together with the int index passed along with it.
 */
package com.vendor.sdk.core.ui.pager;

import app.content.ContentItem;

/**
 * Takes a click on an item in place of ItemClickHandler.
 */
public interface ViewPagerItemClickListener {
    void onItemClick(ContentItem item, int index);
}
