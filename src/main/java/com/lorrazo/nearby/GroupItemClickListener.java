/*
 * Handles a tap on a group row that has no children by running the activity's query with that
 * group's map.
 */
package com.lorrazo.nearby;

import android.view.View;

import java.util.Map;

final class GroupItemClickListener implements View.OnClickListener {
    final NearbyGroupAdapter adapter;
    private final Map group;

    GroupItemClickListener(NearbyGroupAdapter pAdapter, Map group) {
        adapter = pAdapter;
        this.group = group;
    }
    @Override
    public final void onClick(View v) {
        adapter.activity.applyQuery(group);
    }
}
