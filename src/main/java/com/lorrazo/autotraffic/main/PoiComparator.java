/*
 * Sorts PoiInfo items by their integer distance, for the taxi search task.
 */
package com.lorrazo.autotraffic.main;

import com.lorrazo.maps.objmap.PoiInfo;

import java.util.Comparator;

final class PoiComparator
  implements Comparator
{
  final ZsTaxiCallListActivity.SearchTaxisTask task;
  
  PoiComparator(ZsTaxiCallListActivity.SearchTaxisTask task)
  {
    this.task = task;
  }
  
  /**
   * Orders by distance, nearest first.
   */
  public final int compare(Object o1, Object o2)
  {
    PoiInfo val1 = (PoiInfo)o1;
    PoiInfo val2 = (PoiInfo)o2;
    // Integer.compare avoids the overflow that subtracting distances could cause; an item that is
    // not a PoiInfo throws ClassCastException.
    return Integer.compare(val1.getDistance(), val2.getDistance());
  }
}
