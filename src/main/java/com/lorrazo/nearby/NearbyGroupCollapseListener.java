/*
 * Records that a group was collapsed by setting its "isOpen" flag to "0", which the adapter and
 * the group click listener read.
 */
package com.lorrazo.nearby;

import android.widget.ExpandableListView;

import java.util.Map;

final class NearbyGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    final NearbyQueryController controller;

    NearbyGroupCollapseListener(NearbyQueryController pController) {
        controller = pController;
    }
    @Override
    public final void onGroupCollapse(int groupPosition) {
        Map<String, Object> group = controller.groups.get(groupPosition);
        group.put("isOpen","0");
    }
}
