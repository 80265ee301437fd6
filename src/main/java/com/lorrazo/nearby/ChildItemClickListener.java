/*
 * Handles a tap on one child row of the nearby category list by running the activity's query with
 * that child's category map.
 */
package com.lorrazo.nearby;

import android.view.View;

import java.util.Map;

final class ChildItemClickListener implements View.OnClickListener {
    final NearbyGroupAdapter adapter;
    private final Map child;

    ChildItemClickListener(NearbyGroupAdapter pAdapter, Map child) {
        adapter = pAdapter;
        this.child = child;
    }
    @Override
    public final void onClick(View v) {
        adapter.activity.applyQuery(child);
    }
}
