/*
 * Map layer for nearby taxis that gives each one a numbered marker and highlights taxis that were
 * recently called. assignIcons keeps the plates for six slots in recentPlates so that a returning
 * taxi reuses its slot and new taxis take free ones. It also expires call records older than ten
 * minutes from the shared recentTaxis map, picks the active or idle icon, and sorts by slot.
 * showCallConfirm records a call and redraws; refreshTaxis reruns assignIcons over the current
 * items; showTaxiInfo pairs TaxiMapManager.beginUpdate with endUpdate in the dismiss listener.
 */
package com.lorrazo.autotraffic.taxi;

import com.lorrazo.autotraffic_zs_taxi.R;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.maps.nmap.NmapMapView;
import com.lorrazo.maps.nmap.PoiData;
import com.lorrazo.maps.nmap.PoiPopupView;
import com.lorrazo.maps.objmap.PoiOverlay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class TaxiOverlay extends PoiOverlay {
   /**
    * Called taxis keyed by plate. The map is static and shared by every overlay, and assignIcons
    * and showCallConfirm both synchronize on the map itself.
    */
   public static Map<String, TaxiOverlay.TaxiCacheEntry> recentTaxis = new HashMap<String, TaxiOverlay.TaxiCacheEntry>();
   /**
    * The plate held by each of the six slots; slot s shows marker number s+1. An entry changes
    * only when a new plate takes a free slot, so a plate missing from one refresh keeps its slot
    * until that slot is reused.
    */
   public static String[] recentPlates = new String[]{"", "", "", "", "", ""};
   /**
    * Index 0 is used for taxis without a slot and indices 1 to 6 for the slots; this array is
    * chosen for plates in recentTaxis.
    */
   public static int[] activeIcons;
   /**
    * Same indexing as activeIcons, chosen for plates not in recentTaxis; both arrays need seven
    * entries.
    */
   public static int[] idleIcons;

   static {
      activeIcons = new int[]{R.drawable.taxi_poi2, R.drawable.b_1, R.drawable.b_2, R.drawable.b_3,
            R.drawable.b_4, R.drawable.b_5, R.drawable.b_6};
      idleIcons = new int[]{R.drawable.taxi_poi, R.drawable.g_1, R.drawable.g_2, R.drawable.g_3,
            R.drawable.g_4, R.drawable.g_5, R.drawable.g_6};
   }

   public TaxiOverlay(Context context, NmapMapView mapView, Drawable drawable, List<PoiData> items) {
      super(context, mapView, drawable, items);
   }

   @Override
   protected final PoiPopupView createPopup(PoiData poi) {
      return super.createPopup(poi);
   }

   /**
    * Mutates and sorts the given list in place and returns it. Example: recentPlates holds A in
    * slot 0 and B in slot 1, and items C and A arrive. Pass one gives A tag 1 and marks slot 0.
    * Pass two gives C the first free slot, index 1, so C gets tag 2 and replaces B. A seventh new
    * taxi in one call finds no free slot, keeps a null tag and gets icon index 0.
    */
   public static List<PoiData> assignIcons(List<PoiData> items, Context context) {
      // Tags are cleared first so pass two can find unassigned taxis by their null tag.
      Iterator<PoiData> iterator = items.iterator();
      while (iterator.hasNext()) {
         iterator.next().tag = null;
      }

      // A plate seen before keeps its marker slot (1..6); new plates take the free ones.
      boolean[] usedSlots = new boolean[6];
      for (PoiData taxi : items) {
         // getUid must be non-null here, or equals throws a NullPointerException.
         String plate = taxi.getUid();
         for (int slot = 0; slot < recentPlates.length; slot++) {
            if (plate.equals(recentPlates[slot])) {
               taxi.tag = slot + 1;
               usedSlots[slot] = true;
               break;
            }
         }
      }

      for (PoiData taxi : items) {
         if (taxi.tag == null) {
            String plate = taxi.getUid();
            // When all six slots are used in this call, the taxi keeps a null tag.
            for (int slot = 0; slot < recentPlates.length; slot++) {
               if (!usedSlots[slot]) {
                  taxi.tag = slot + 1;
                  recentPlates[slot] = plate;
                  usedSlots[slot] = true;
                  break;
               }
            }
         }
      }

      synchronized (recentTaxis) {
         // Called taxis stay highlighted for ten minutes.
         List<String> expired = new ArrayList<String>();
         long now = System.currentTimeMillis();
         for (String plate : recentTaxis.keySet()) {
            if (now - recentTaxis.get(plate).timestamp > 600000L) {
               expired.add(plate);
            }
         }

         // Expired plates are removed after the keySet loop, because removing during that
         // iteration would throw ConcurrentModificationException.
         for (String plate : expired) {
            recentTaxis.remove(plate);
         }

         for (PoiData taxi : items) {
            int iconIdx = 0;
            if (taxi.tag != null) {
               // A tag here is 1 to 6, which is within both seven-entry arrays.
               iconIdx = ValueUtil.IntConverter.toInt(taxi.tag);
            }

            int res = 0;
            // The highlight depends only on the plate being in recentTaxis; the entry's stored
            // iconIndex is not read.
            if (recentTaxis.containsKey(taxi.getUid())) {
               res = activeIcons[iconIdx];
            } else {
               res = idleIcons[iconIdx];
            }

            taxi.setIcon(context.getResources().getDrawable(res));
         }
      }

      // Sorting happens after the icons are set; the list is sorted in place, so every holder of
      // it sees the new order.
      Collections.sort(items, new TaxiIconComparator());
      return items;
   }

   /**
    * Records a call only for a taxi with a slot and only when logged in. The layer is then
    * detached and re-added so the new icon shows. Then asks whether the call succeeded.
    */
   @Override
   public final void showCallConfirm(Context context, PoiData poi) {
      if (poi != null && poi.tag != null && UserApp.getInstance().isLoggedIn()) {
         TaxiOverlay.TaxiCacheEntry entry = new TaxiOverlay.TaxiCacheEntry();
         entry.plate = poi.getUid();
         entry.timestamp = System.currentTimeMillis();
         entry.iconIndex = ValueUtil.IntConverter.toInt(poi.tag);
         synchronized (recentTaxis) {
            recentTaxis.put(entry.plate, entry);
         }

         // The tag is non-null in this branch, so iconIndex picks a numbered active icon.
         int icon = activeIcons[entry.iconIndex];
         Drawable iicon = context.getResources().getDrawable(icon);
         poi.setIcon(iicon);
         detachFrom(this.mapView);
         this.rebuildItems();
         this.mapView.addLayer(this);
      }
      // The parent's showCallConfirm runs in every case, including when nothing was recorded
      // because poi or its tag is null or the user is logged out.
      super.showCallConfirm(context, poi);
   }

   /**
    * Follows the same detach, reassign, rebuild and re-add order as showCallConfirm; assignIcons
    * returns the same list it was given, now re-tagged and sorted.
    */
   public final void refreshTaxis() {
      detachFrom(this.mapView);
      items = assignIcons(items, context);
      this.rebuildItems();
      this.mapView.addLayer(this);
   }

   @Override
   public final void showTaxiInfo(PoiData poi) {
      AlertDialog.Builder builder = UserApp.newAlertBuilder(this.context);
      String plate = poi.getUid();
      builder.setTitle("车辆信息");
      String message;
      if (UserApp.getInstance().getCityInfoObject("curTaxi") == null) {
         message = "车牌：" + plate + "\n距离：" + poi.getName() + "\n电话：" + poi.getPhone() + "\n\n是否电话联系司机?";
         builder.setMessage(message);
         CallTaxiPositiveListener positive = new CallTaxiPositiveListener(this, poi);
         builder.setPositiveButton("是", positive);
         CallTaxiNegativeListener negative = new CallTaxiNegativeListener(this);
         builder.setNegativeButton("否", negative);
      } else {
         message = "车牌：" + plate + "\n距离：" + poi.getName() + "\n电话：" + poi.getPhone();
         builder.setMessage(message);
      }

      AlertDialog dialog = builder.create();
      DialogInterface.OnDismissListener dismiss = new TaxiOverlayDismissListener(this);
      dialog.setOnDismissListener(dismiss);
      // beginUpdate is called just before the dialog is shown, and TaxiOverlayDismissListener's
      // endUpdate on dismissal balances it.
      TaxiMapManager.beginUpdate();
      UserApp.showDialog(dialog);
   }

   /**
    * Record of one call: the plate, the call time in epoch milliseconds used for the ten-minute
    * expiry, and the slot the taxi had.
    */
   public static final class TaxiCacheEntry {
      String plate;
      long timestamp;
      int iconIndex;
   }
}
