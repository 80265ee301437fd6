/*
 * Row click handler for the taxi list that builds an info dialog for the item at its fixed index,
 * showing the uid as the plate, the name under the distance label, and the phone. When the city
 * info has no "curTaxi" entry, the dialog also asks whether to call and wires Yes and No
 * listeners; otherwise it is information only. The adapter's selected flag is set before showing
 * and reset by ResetBusyOnDismissListener.
 */
package com.lorrazo.autotraffic.taxi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.nmap.PoiData;

final class TaxiInfoClickListener implements View.OnClickListener {
   final TaxiCallListAdapter host;
   /**
    * The index is fixed when the row is bound; if items shrinks before the click, get throws
    * IndexOutOfBoundsException.
    */
   private final int index;

   TaxiInfoClickListener(TaxiCallListAdapter taxicalllistadapter, int index) {
      this.host = taxicalllistadapter;
      this.index = index;
   }

   @Override
   public final void onClick(View view) {
      String plate = this.host.items.get(this.index).getUid();
      AlertDialog.Builder builder = UserApp.newAlertBuilder(this.host.activity);
      builder.setTitle("车辆信息");
      // The taxi object is captured here, so CallTaxiConfirmListener calls this exact item.
      PoiData taxi = this.host.items.get(this.index);
      if (UserApp.getInstance().getCityInfoObject("curTaxi") == null) {
         String message = "车牌：" + plate + "\n距离：" + this.host.items.get(this.index).getName() + "\n电话："
               + this.host.items.get(this.index).getPhone() + "\n\n是否电话联系司机?";
         builder.setMessage(message);
         DialogInterface.OnClickListener confirm = new CallTaxiConfirmListener(this, taxi);
         builder.setPositiveButton("是", confirm);
         DialogInterface.OnClickListener cancel = new CallTaxiCancelListener(this);
         builder.setNegativeButton("否", cancel);
      } else {
         builder.setMessage("车牌：" + plate + "\n距离：" + this.host.items.get(this.index).getName() + "\n电话：" + this.host.items.get(this.index).getPhone());
      }

      AlertDialog dialog = builder.create();
      // The dismiss listener is attached before showing, so selected is cleared on every way out,
      // including the buttons that dismiss the dialog.
      DialogInterface.OnDismissListener dismiss = new ResetBusyOnDismissListener(this);
      dialog.setOnDismissListener(dismiss);
      // The flag is set before showDialog, so it is already true by the time the dialog appears.
      this.host.selected = true;
      UserApp.showDialog(dialog);
   }
}
