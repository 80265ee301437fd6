/*
 * Applies a pick from the centre-type dialog, with which giving the index into typeNames. The
 * label written to textBtView is what the controller later compares against, so these strings must
 * match its checks exactly. A map pick also opens SelectMapPointActivity to get the point.
 */
package com.lorrazo.nearby;

import android.content.DialogInterface;
import android.content.Intent;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.objmap.SelectMapPointActivity;

final class TypeDialogClickListener implements DialogInterface.OnClickListener {
    final TypeSelectClickListener owner;

    TypeDialogClickListener(TypeSelectClickListener pOwner) {
        owner = pOwner;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0://使用我的位置
                UserApp.dismissDialog(dialog);
                // The controller's selectPoi and openPoiList compare this exact text, so any
                // change must be made there as well.
                owner.controller.activity.textBtView.setText("我的位置");
                break;
            case 1://在地图上选取
                UserApp.dismissDialog(dialog);
                owner.controller.activity.textBtView.setText("地图上的点");
                //创建Intent_点击跳转到地图界面
                Intent intent = new Intent(owner.controller.activity, SelectMapPointActivity.class);
                intent.putExtra("title", "选择地点");
                //页面跳转从当前界面返回
                owner.controller.activity.startActivityForResult(intent, 3001);
                break;
            case 2://从收藏夹选择
                UserApp.showToastByApp("暂不提供此支持！");
                UserApp.dismissDialog(dialog);
                // Unsupported: the earlier choice stays selected.
                return;
        }
        // Stored for the choices taken, so the next dialog shows that entry as checked.
        owner.controller.selectedType = which;
    }
}
