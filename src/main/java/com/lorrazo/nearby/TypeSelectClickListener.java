/*
 * Builds and shows the centre-type dialog. Each tap rebuilds the checked items from the
 * controller's parallel icon and name arrays, so the entry matching selectedType shows as checked.
 * It then binds them to an IconCheckAdapter that serves as the dialog's item list. Item taps go to
 * TypeDialogClickListener, which updates selectedType, and the negative button goes to a no-op
 * listener.
 */
package com.lorrazo.nearby;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.lorrazo.ba.net.UserApp;

import java.util.ArrayList;

final class TypeSelectClickListener implements View.OnClickListener {
    final NearbyQueryController controller;

    TypeSelectClickListener(NearbyQueryController pController) {
        controller = pController;
    }
    @Override
    public final void onClick(View view) {
        View dialogLayout = controller.activity.getLayoutInflater().inflate(R.layout.dialog_list, null);
        // A new list on every tap, so a change to selectedType shows the next time the dialog
        // opens.
        controller.typeItems = new ArrayList<IconCheckItem>();
        // Loops over typeIcons, so typeNames must have at least as many entries.
        for(int i=0;i<controller.typeIcons.length;i++){
            IconCheckItem menuItem = new IconCheckItem();
            menuItem.setIcon(controller.typeIcons[i]);
            menuItem.setTitle(controller.typeNames[i]);
            if(i == controller.selectedType){
                menuItem.setSelected(true);
            } else {
                menuItem.setSelected(false);
            }
            controller.typeItems.add(menuItem);
        }
        TypeDialogClickListener typeDialogClickListener = new TypeDialogClickListener(this);
        ListView listView = (ListView) dialogLayout.findViewById(R.id.list_contents);
        IconCheckAdapter iconCheckAdapter = new IconCheckAdapter(controller.activity, controller.typeItems);
        listView.setAdapter(iconCheckAdapter);
        iconCheckAdapter.notifyDataSetChanged();
        // The builder is kept on the controller and replaced on each tap.
        controller.typeDialogBuilder = UserApp.newAlertBuilder(controller.activity);
        // Row i of the adapter reaches TypeDialogClickListener as which = i, matching the index
        // into the type arrays.
        controller.typeDialogBuilder.setAdapter(iconCheckAdapter, typeDialogClickListener);
        controller.typeDialogBuilder.setTitle("选择中心点");
        controller.typeDialogBuilder.setNegativeButton("取消", new TypeDialogCancelListener(this));
        AlertDialog dialog = controller.typeDialogBuilder.create();
        UserApp.showDialog(dialog);
    }
}
