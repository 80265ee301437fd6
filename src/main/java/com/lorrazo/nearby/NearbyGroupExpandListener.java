/*
 * Records that a group was expanded by setting its "isOpen" flag to "1", which the adapter and the
 * group click listener read.
 */
package com.lorrazo.nearby;

import android.widget.ExpandableListView;

import java.util.Map;

final class NearbyGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final NearbyQueryController controller;

    NearbyGroupExpandListener(NearbyQueryController pController) {
        controller = pController;
    }
    @Override
    public final void onGroupExpand(int groupPosition) {
        Map<String, Object> group = controller.groups.get(groupPosition);
        group.put("isOpen","1");
    }
}
