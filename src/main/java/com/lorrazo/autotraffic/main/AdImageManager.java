/*
 * Fetches ad image entries through a data loader and keeps their URLs in app parameters, so the
 * app can later rotate through images already in the image cache. loadAdData starts the request.
 * AdLoadListener then copies the result into adList and calls showNewAds, which records the URLs,
 * counts unseen ones, marks the view and downloads the first uncached image. showCachedAdImage and
 * showNewAdMarker are static and read only the stored parameters recordImageUrl, AD_IMAGE_ID and
 * newAds, so they can run before any load.
 */
package com.lorrazo.autotraffic.main;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.ctact.CtWebImageLoader;
import com.lorrazo.ba.ctact.CvtDataLoader;
import com.lorrazo.autotraffic_zs_taxi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AdImageManager
{
  private Activity activity;
  public CvtDataLoader loader;
  public List<Map<String, String>> adList;
  /**
   * Copied from the static loaderRequestCode when the object is built, so changing the static
   * value later affects only new instances.
   */
  public int loaderId = loaderRequestCode;
  /**
   * Sent as the P_TYPE parameter on every load.
   */
  public String adType = "2";
  public static int loaderRequestCode = 16953;
  
  public AdImageManager(Activity activity)
  {
    this.adList = new ArrayList();
    this.activity = activity;
  }
  
  public final void loadAdData(View adView)
  {
    // The loader is created and initialised once per instance, and later calls reuse it.
    if (this.loader == null)
    {
      this.loader = new CvtDataLoader();
      this.loader.init(this.activity, this.loaderId);
      this.loader.showProgress = false;
    }
    // Rebuilt on each call so that the current city code and app type are sent every time.
    this.loader.extraParams = ("addparam=P_CITYCODE:" + UserApp.getInstance().getCurCityCode() + "&addparam=P_APPTYPE:" + UserApp.getAppType() + "&addparam=P_TYPE:" + adType + "&NO_CACHE_LOG=1&addparam_P_VERSION=2");
    this.loader.cacheExpireTm = (60 * 1000);
    // A new listener is attached on each call, so the view passed last is the one updated when
    // data arrives.
    this.loader.setCtDataEvt(new AdLoadListener(this,adView));
    this.loader.loadData();
  }
  
  public static void showCachedAdImage(View visitingView)
  {
    String recordImageValue = UserApp.getInstance().getParam("recordImageUrl", "");
    // AD_IMAGE_ID holds the index shown last; a stored value that is not numeric makes parseInt
    // throw.
    int imageId = Integer.parseInt(UserApp.getInstance().getParam("AD_IMAGE_ID", "0"));
    int nextImageId = imageId + 1;
    if (!recordImageValue.equals(""))
    {
      // The stored list ends with a comma, and split drops the trailing empty entry, so "a,b,"
      // gives two records.
      String[] records = recordImageValue.split(",");
      // keep the stored index inside the current list so the loop below comes back to it
      if (imageId > records.length - 1) {
        imageId = records.length - 1;
      }
      // The search starts just after the index shown last and wraps to 0: with 3 records and
      // stored index 1 it tries 2, then 0, and stops on reaching 1.
      for (int i = nextImageId; i != imageId; i++)
      {
        if (i > records.length - 1) {
          i = 0;
        }
        
        Drawable drawable = null;
        String imgUrl = records[i];
        // A relative path gets the server URL in front, minus one leading slash, so "/ad/x.png"
        // becomes the server URL plus "ad/x.png".
        if (!imgUrl.contains("://")) {
          imgUrl = UserApp.getServerUrl() + (imgUrl.startsWith("/") ? imgUrl.substring(1) : imgUrl);
        }
        
        if ((drawable = CtWebImageLoader.loadImageOfUrlFromCache(imgUrl, "ct_img_cache")) != null)
        {
          visitingView.setBackgroundDrawable(drawable);
          // Saving the index makes the next call start from the image after this one.
          UserApp.getInstance().setParam("AD_IMAGE_ID", "" + i);
          return;
        }
        if (i == imageId) {
          return;
        }
      }
    }
  }
  
  public final void showNewAds(View visitingView)
  {
    String newAdUrl = null;
    String newDownloadedAdUrl = null;
    String currentRecord = "";
    // Starts from the stored count, so unseen ads add up across calls until something resets
    // newAds.
    int newAds = Integer.parseInt(UserApp.getInstance().getParam("newAds", "0"));
    synchronized (this.adList)
    {
      // With no entries the method returns before touching any stored parameter.
      if ((this.adList == null) || (this.adList.size() == 0)) return;
      for (int k = 0; k < this.adList.size(); k++)
      {
        Drawable drawable = null;
        newDownloadedAdUrl = this.adList.get(k).get("AD_IMAGE_URL");
        if ((newDownloadedAdUrl != null) && (newDownloadedAdUrl.length() > 0))
        {
          // A substring test on the whole stored string, so a URL that is part of a longer
          // recorded URL counts as already seen.
          if (!UserApp.getInstance().getParam("recordImageUrl", "").contains(newDownloadedAdUrl)) {
            newAds++;
          }
          currentRecord = currentRecord + newDownloadedAdUrl + ",";
          String imgUrl = newDownloadedAdUrl;
          if (!imgUrl.contains("://")) {
            imgUrl = UserApp.getServerUrl() + (imgUrl.startsWith("/") ? imgUrl.substring(1) : imgUrl);
          }
          
          drawable = CtWebImageLoader.loadImageOfUrlFromCache(imgUrl, "ct_img_cache");
          
          // Only the first entry without a cached image is kept for download.
          if ((newAdUrl == null) && (drawable == null)) {
            newAdUrl = imgUrl;
          }
        }
      }
    
      // Zero is never written, so an earlier nonzero count stays in place.
      if (newAds != 0) {
        UserApp.getInstance().setParam("newAds", "" + newAds);
      }
      
      showNewAdMarker(visitingView);
      
      // Replaces the stored list with this response's entries, so URLs missing from the response
      // drop out of rotation.
      UserApp.getInstance().setParam("recordImageUrl", currentRecord);
      if (newAdUrl != null)
      {
        CtWebImageLoader loader = new CtWebImageLoader();
        loader.loadingMessage = null;
        // Only one image is fetched per call; a later call picks the next uncached one.
        loader.init(this.activity, null, newAdUrl);
      }
    }
  }
  
  public static void showNewAdMarker(View visitingView)
  {
    int newAds = Integer.parseInt(UserApp.getInstance().getParam("newAds", "0"));
    // The background changes only when the stored count is nonzero.
    if (newAds != 0) {
      visitingView.setBackgroundResource(R.drawable.comm_dian);
    }
  }
}
