/*
 * Handles a choice from FavoriteHelper's list for the start field (mode 1) or the end field (any
 * other mode). Two fixed entry names hand off to the controller's picker methods. Any other
 * favorite fills the field with its name and can store coordinates from its value as the field's
 * tag.
 */
package com.lorrazo.autotraffic.taxi;

import android.widget.EditText;

import com.lorrazo.common.helpers.FavoriteHelper;

final class LocationOptionListener implements FavoriteHelper.OnFavoriteSelectListener {
   final TaxiCallQuery controller;
   private final int mode;

   LocationOptionListener(TaxiCallQuery taxicallquery, int mode) {
      this.controller = taxicallquery;
      this.mode = mode;
   }

   @Override
   public final void onFavoriteSelected(FavoriteHelper.Favorite favorite) {
      // A null favorite is ignored.
      if (favorite != null) {
         if (favorite.getFavName().equals("使用我的位置")) {
            this.controller.pickEndFromMap(this.mode);
         } else if (favorite.getFavName().equals("从地图上选取")) {
            this.controller.startMapPicker(this.mode);
         } else {
            EditText editText;
            // Only mode 1 targets the start field, so any other value, not just 2, writes to the
            // end field.
            if (this.mode == 1) {
               editText = this.controller.activity.startEdit;
            } else {
               editText = this.controller.activity.endEdit;
            }

            editText.setText(favorite.getFavName());
            if (favorite.getFavValue() != null) {
               String[] favValues = favorite.getFavValue().split("\n");
               // Example: the value "a\nb\n120.1\n30.2" gives the tag "120.1,30.2". Any other part
               // count leaves the existing tag in place, and split drops trailing empty lines
               // before the count is taken.
               if (favValues.length == 4) {
                  editText.setTag(favValues[2] + "," + favValues[3]);
               }
            }

         }
      }
   }
}
