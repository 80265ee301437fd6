/*
 * Moves the POI list to the previous page and scrolls back to the top.
 */
package com.lorrazo.nearby;

import android.view.View;

final class PoiPrevPageListener implements View.OnClickListener {
    final PoiListActivity.PoiResultAdapter holder;
    private final Integer page;

    PoiPrevPageListener(PoiListActivity.PoiResultAdapter pHolder, Integer page) {
        holder = pHolder;
        this.page = page;
    }
    @Override
    public final void onClick(View v) {
        // Never goes below page 1: page 3 gives 2, and page 1 stays 1.
        int nextPage = page - 1 <= 0 ? 1 : page - 1;
        holder.activity.pageHelper.goToPage(nextPage);
        holder.activity.listContents.setSelection(0);
    }
}
