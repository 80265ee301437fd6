/*
 * Sorts taxis by their tag converted to an int, in ascending order, so assignIcons' sort puts slot
 * 1 first. Because it is a raw Comparator, an element that is not a PoiData throws
 * ClassCastException.
 */
package com.lorrazo.autotraffic.taxi;

import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.maps.nmap.PoiData;

import java.util.Comparator;

final class TaxiIconComparator implements Comparator {
   @Override
   public final int compare(Object left, Object right) {
      PoiData taxi1 = (PoiData) left;
      PoiData taxi2 = (PoiData) right;
      // Example: slots 2 and 5 give -3, so slot 2 sorts first.
      return ValueUtil.IntConverter.toInt(taxi1.tag) - ValueUtil.IntConverter.toInt(taxi2.tag);
   }
}
