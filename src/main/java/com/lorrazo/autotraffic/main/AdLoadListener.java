/*
 * Receives the ad loader's callbacks for one view and ignores cancel and error. On success it
 * refreshes the manager's ad list and hands the view to showNewAds.
 */
package com.lorrazo.autotraffic.main;

import android.view.View;

import com.lorrazo.ba.ctact.CtDataLoader;

final class AdLoadListener
  implements CtDataLoader.OnCtDataEvent
{
  final AdImageManager owner;
  private final View adView;
  
  AdLoadListener(AdImageManager manager, View view) {
    owner = manager;adView = view;
  }
  
  public final void afterFetchData() {}
  
  public final void onDataCanceled() {}
  
  public final void onDataError(String message) {}
  
  public final void onDataLoaded(CtDataLoader dataLoader)
  {
    // Clearing first replaces the old entries instead of appending to them.
    owner.adList.clear();
    owner.adList.addAll(owner.loader.getCurrentDataListSS());
    owner.showNewAds(adView);
  }
}
