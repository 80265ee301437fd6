/*
 * Handles a pick in a group's child dialog: item 0 queries the whole group, and any other item
 * queries a child of that group.
 */
package com.lorrazo.nearby;

import android.content.DialogInterface;

import java.util.List;
import java.util.Map;

final class ChildNameSelectListener implements DialogInterface.OnClickListener {
    final GroupChildrenDialogListener owner;
    private final Map group;
    private final List childs;

    ChildNameSelectListener(GroupChildrenDialogListener pOwner, Map group, List childs) {
        owner = pOwner;
        this.group = group;
        this.childs = childs;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            owner.adapter.activity.applyQuery(group);
        } else {
            // The dialog lists an extra whole-group entry at index 0, so each child sits one place
            // later; item 3 maps to childs index 2.
            owner.adapter.activity.applyQuery((Map) childs.get(which - 1));
        }
    }
}
