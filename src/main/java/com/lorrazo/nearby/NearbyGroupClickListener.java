/*
 * Gives the group list accordion behaviour: a tap collapses every other group and then toggles the
 * tapped one, using the "isOpen" flag the expand and collapse listeners keep up to date.
 */
package com.lorrazo.nearby;

import android.view.View;
import android.widget.ExpandableListView;

final class NearbyGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final NearbyQueryController controller;

    NearbyGroupClickListener(NearbyQueryController pController) {
        controller = pController;
    }
    @Override
    public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        for (int i = 0; i < controller.adapter.getGroupCount(); i++) {
            if (groupPosition != i) {
                controller.activity.resultList.collapseGroup(i);
            }
        }
        if (!"1".equals(controller.groups.get(groupPosition).get("isOpen"))) {
            controller.activity.resultList.expandGroup(groupPosition);
            controller.activity.resultList.setSelectedGroup(groupPosition);
        } else {
            controller.activity.resultList.collapseGroup(groupPosition);
        }
        // Returning true marks the click as handled, so the list does not run its own toggle as
        // well.
        return true;
    }
}
