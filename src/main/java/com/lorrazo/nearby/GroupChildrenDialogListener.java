/*
 * Opens a dialog titled with the group's name when the group row is tapped, listing a whole-group
 * entry followed by each child's name. ChildNameSelectListener handles the pick.
 */
package com.lorrazo.nearby;

import android.app.AlertDialog;
import android.view.View;

import com.lorrazo.ba.net.UserApp;

import java.util.List;
import java.util.Map;

final class GroupChildrenDialogListener implements View.OnClickListener {
    final NearbyGroupAdapter adapter;
    private final Map group;

    GroupChildrenDialogListener(NearbyGroupAdapter pAdapter, Map group) {
        adapter = pAdapter;
        this.group = group;
    }
    @Override
    public final void onClick(View v) {
        AlertDialog.Builder builder = UserApp.newAlertBuilder(adapter.activity);
        builder.setTitle((String) group.get("NAME"));
        List<Map<String, Object>> childs = (List<Map<String, Object>>) group.get("childs");
        String[] childNames;
        // The array holds one more slot than there are children, because index 0 holds the
        // whole-group entry; 3 children give 4 names.
        childNames = new String[childs.size() + 1];
        childNames[0] = "全部";
        for (int i = 0; i < childs.size(); i++) {
            childNames[i + 1] = (String) childs.get(i).get("NAME");
        }
        builder.setItems(childNames, new ChildNameSelectListener(this, group, childs));
        AlertDialog dialog = builder.create();
        UserApp.showDialog(dialog);
    }
}
