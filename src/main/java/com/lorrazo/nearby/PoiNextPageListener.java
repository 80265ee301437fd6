/*
 * Moves the POI list to the next page and scrolls back to the top.
 */
package com.lorrazo.nearby;

import android.view.View;

final class PoiNextPageListener implements View.OnClickListener {
    final PoiListActivity.PoiResultAdapter holder;
    private final Integer page;
    private final int pageCount;

    PoiNextPageListener(PoiListActivity.PoiResultAdapter pHolder, Integer page, int pageCount) {
        holder = pHolder;
        this.page = page;
        this.pageCount = pageCount;
    }
    @Override
    public final void onClick(View v) {
        // Capped at pageCount: page 2 of 4 gives 3, and page 4 of 4 stays 4.
        int nextPage = page + 1 > pageCount ? pageCount : page + 1;
        holder.activity.pageHelper.goToPage(nextPage);
        holder.activity.listContents.setSelection(0);
    }
}
