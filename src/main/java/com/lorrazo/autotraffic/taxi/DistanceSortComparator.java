/*
 * Raw comparator that orders PoiInfo items nearest first by their integer distance.
 */
package com.lorrazo.autotraffic.taxi;

import com.lorrazo.maps.objmap.PoiInfo;

import java.util.Comparator;

final class DistanceSortComparator implements Comparator {
  final TaxiMapManager owner;

  DistanceSortComparator(TaxiMapManager manager)
  {
    this.owner = manager;
  }

  public final int compare(Object lhs, Object rhs)
  {
    PoiInfo first = (PoiInfo)lhs;
    PoiInfo second = (PoiInfo)rhs;
    // Integer.compare avoids subtraction overflow. Distances 300 and 120 give a positive result,
    // so 120 sorts first.
    return Integer.compare(first.getDistance(), second.getDistance());
  }
}
