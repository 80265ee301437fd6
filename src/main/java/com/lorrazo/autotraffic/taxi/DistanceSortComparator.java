package com.lorrazo.autotraffic.taxi;

import com.lorrazo.maps.objmap.PoiInfo;

import java.util.Comparator;

/**
 * Orders PoiInfo items by getDistance(). Both arguments must be PoiInfo, or the casts throw
 * ClassCastException.
 */
final class DistanceSortComparator implements Comparator {
  final TaxiMapManager owner;

  /**
   * Holds the owner only so the comparator can be created from it.
   */
  DistanceSortComparator(TaxiMapManager paramTaxiMapManager)
  {
    this.owner = paramTaxiMapManager;
  }

  public final int compare(Object paramObject1, Object paramObject2)
  {
    PoiInfo localPoiInfo1 = (PoiInfo)paramObject1;
    PoiInfo localPoiInfo2 = (PoiInfo)paramObject2;
    return Integer.compare(localPoiInfo1.getDistance(), localPoiInfo2.getDistance());
  }
}
