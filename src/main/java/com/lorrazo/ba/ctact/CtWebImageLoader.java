package com.lorrazo.ba.ctact;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.ba.util.CtRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 加载URL图像到视图，并缓存到本地sqldb表中
public class CtWebImageLoader {
    public Context theCtx;
    public View theView;
    public String imgUrl;
    /**
     * Table used for cache reads and writes by instance methods; the static setImageDrawable path
     * always reads TABLE_CT_IMG_CACHE instead of this field.
     */
    public String cacheTableName = TABLE_CT_IMG_CACHE;
    /**
     * When non-null, init shows a non-cancelable spinner dialog with this text during the
     * download; setting it to null before init skips the dialog.
     */
    public String loadingMessage = "正在加载..."; // 是否显示加载数据Progress对话框

    public static final String TABLE_CT_IMG_CACHE = "ct_img_cache";
    /**
     * Set back to null by the dialog's dismiss listener, so onPostExecute only dismisses a dialog
     * that is still live.
     */
    public ProgressDialog mProgressDlg = null;
    /**
     * Sent as request headers with every download in saveImageOfUrlToCache; null by default.
     */
    public Map<String, Object> headerInfo = null;


    public static void loadImageUrlToView(Context ctx, View theView, String imgUrl) {
        if (!setImageDrawable(theView, imgUrl) && imgUrl.startsWith("http://")) {
            CtWebImageLoader ld = new CtWebImageLoader();
            ld.init(ctx, theView, imgUrl);
        }
    }
    public CtWebImageLoader() {
    }
    /**
     * Creates a dialog and executes an AsyncTask, so it is meant to be called on the UI thread;
     * the download starts at once.
     */
    public void init(Context ctx, final View theView, String url) {
        theCtx = ctx;
        this.theView = theView;
        imgUrl = url;
        if (loadingMessage != null) {
            mProgressDlg = UserApp.newProgressDialog(theCtx);
            mProgressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDlg.setMessage(loadingMessage);
            mProgressDlg.setCancelable(false);
            // The dialog is not cancelable, so Back is handled here instead: it cancels the
            // download and consumes the key, and the dialog stays until the task finishes.
            mProgressDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        cancelDataLoading();
                        return true;
                    }
                    return false;
                }
            });
            mProgressDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mProgressDlg = null;
                }
            });
            UserApp.showDialog(mProgressDlg);
        }
        // cancelDataLoading passes this URL to HttpClientUtil.disconnectByTag to stop the running
        // request.
        queryingUrl = url;
        new ImgUrlLoader().execute();
    }
    protected boolean queryCanceled = false;
    protected String queryingUrl = null;
    /**
     * Setting queryCanceled makes onPostExecute skip the view update; clearing queryingUrl makes a
     * repeated call skip the disconnect.
     */
    public void cancelDataLoading() {
        queryCanceled = true;
        if (queryingUrl != null) {
            HttpClientUtil.disconnectByTag(queryingUrl);
        }
        queryingUrl = null;
    }
    public static Map<String, Object> loadImgsFromCache(Object frmData) {
        return (new CtWebImageLoader()).doLoadImgsFromCache(frmData);
    }

    /**
     * Maps each image URL found in frmData to its cached blob_cache value; returns an empty map
     * when the cache table can't be invoked. Only List and Map inputs are scanned, and every list
     * element is cast to Map.
     */
    public Map<String, Object> doLoadImgsFromCache(Object frmData) {
        Map<String, Object> rtnMap = new HashMap<String, Object>();
        if (!(UserApp.getInstance().canInvoke(cacheTableName))) return rtnMap;
        if (frmData instanceof List) {
            for (Object itm : (List) frmData) {
                Map subMap = (Map) itm;
                copyCachedImages(subMap, rtnMap);
            }
        }
        if (frmData instanceof Map) {
            Map subMap = (Map) frmData;
            copyCachedImages(subMap, rtnMap);
        }
        return rtnMap;
    }
    /**
     * Any String value under a key beginning with IMGURL counts as a URL; nested Map values and
     * List values of Maps are walked recursively. A URL with no cached row is left out of rtnMap.
     */
    private void copyCachedImages(Map<String, Object> subMap, Map<String, Object> rtnMap) {
        if (subMap == null) return;
        for (String key : subMap.keySet()) {
            Object val = subMap.get(key);
            if (val instanceof String && key.startsWith("IMGURL")) {
                String url = ValueUtil.toStr(val);
                if (url != null && url.length() > 0) {
                    String dataUrl = "sqldb://" + cacheTableName + "/getobj?id=" + HttpClientUtil.urlEncode(url);
                    Object rslt = UserApp.getInstance().invokeCallSimple(dataUrl);
                    if (rslt instanceof Map) {
                        rtnMap.put(url, ((Map) rslt).get("blob_cache"));
                    }
                }
            }
            if (val instanceof Map) copyCachedImages((Map) val, rtnMap);
            if (val instanceof List) for (Object obj : (List) val) copyCachedImages(((Map) obj), rtnMap);
        }
    }

    /**
     * When the table can't be invoked yet, it is created first with the id and blob_cache columns;
     * a failed download then throws and stops the URLs after it.
     */
    public void downloadImgsToCache(Object frmData) {
        if (!(UserApp.getInstance().canInvoke(cacheTableName))) {
            String dataUrl = "sqldb://" + cacheTableName + "/init?id=s";
            dataUrl += "&blob_cache=b";
            UserApp.getInstance().invokeCallSimple(dataUrl);
        }
        if (frmData instanceof List) {
            for (Object itm : (List) frmData) {
                Map subMap = (Map) itm;
                cacheImagesFromMap(subMap);
            }
        }
        if (frmData instanceof Map) {
            Map subMap = (Map) frmData;
            cacheImagesFromMap(subMap);
        }
    }
    private void cacheImagesFromMap(Map<String, Object> subMap) {
        if (subMap == null) return;
        for (String key : subMap.keySet()) {
            Object val = subMap.get(key);
            if (val instanceof String && key.startsWith("IMGURL")) {
                String url = ValueUtil.toStr(val);
                if (url != null && url.length() > 0) {
                    saveImageOfUrlToCache(url);
                }
            }
            if (val instanceof Map) cacheImagesFromMap((Map) val);
            if (val instanceof List) for (Object obj : (List) val) cacheImagesFromMap(((Map) obj));
        }
    }

    public void saveImageOfUrlToCache(String imgUrl) {
        if (imgUrl != null && imgUrl.startsWith("http://")) {
            // The result is cast to InputStream; null means the request gave no body.
            InputStream in = (InputStream) HttpClientUtil.request(imgUrl, null, headerInfo, UserApp.getInstance(), true);
            if (in == null) throw new CtRuntimeException("下载图像内容失败");
            ByteArrayOutputStream blobOut = new ByteArrayOutputStream();
            byte b[] = new byte[1024 * 8];
            int n;
            // An IOException ends the download as failed; the stream is closed either way.
            while (true) {
                try {
                    while ((n = in.read(b)) != -1) {
                        blobOut.write(b, 0, n);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // 读取失败则下载失败
                    throw new CtRuntimeException("下载图像内容失败");
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Reached only after a full read, so the outer loop body runs exactly once.
                break;
            }
            byte blobData[] = blobOut.toByteArray();
            try {
                blobOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String dataUrl = "sqldb://" + cacheTableName + "/put";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("id", imgUrl);
            params.put("blob_cache", blobData);
            UserApp.getInstance().invokeCall(dataUrl, params);
        }
    }

    public static boolean setImageDrawable(View theView, String imgUrl) {
        boolean rtn = false;
        if (theView == null || imgUrl == null) {
            return rtn;
        }
        if (imgUrl.startsWith("res://")) {
            int resId = AppUrlManager.getAndroidResourceIdOfURL(imgUrl);
            if (resId > 0) {
                rtn = true;
                theView.setBackgroundResource(resId);
            }
        } else if (imgUrl.startsWith("http://")) {
            Drawable theImg = loadImageOfUrlFromCache(imgUrl, TABLE_CT_IMG_CACHE);
            if (theImg != null) {
                rtn = true;
                setImgToView(theView, theImg);
            }
        }
        return rtn;
    }

    /**
     * An ImageView with no background gets the image as its content; any other view, or an
     * ImageView that already has a background, gets it as its background.
     */
    public static void setImgToView(View theView, Drawable theImg)
    {
        if (theView instanceof ImageView && theView.getBackground() == null)
            ((ImageView) theView).setImageDrawable(theImg);
        else
            theView.setBackgroundDrawable(theImg);
    }
    public static Drawable loadImageOfUrlFromCache(String imgUrl, String cacheTableName) {
        try {
            if (imgUrl.startsWith("res://")) {
                int resId = AppUrlManager.getAndroidResourceIdOfURL(imgUrl);
                if (resId > 0) {
                    return UserApp.getInstance().getResources().getDrawable(resId);
                }
            }
            String dataUrl = "sqldb://" + cacheTableName + "/getobj?id=" + HttpClientUtil.urlEncode(imgUrl);
            Object rslt = UserApp.getInstance().invokeCallSimple(dataUrl);
            if (rslt instanceof Map) {
                Object imgObj = ((Map) rslt).get("blob_cache");
                if (imgObj != null) {
                    byte imgData[] = (byte[]) imgObj;
                    Bitmap theImg = BitmapFactory.decodeStream(new ByteArrayInputStream(imgData));
                    // The image is drawn without density scaling.
                    theImg.setDensity(Bitmap.DENSITY_NONE);
                    return new BitmapDrawable(theImg);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * doInBackground ignores its parameters and uses the outer imgUrl; onPostExecute runs on the
     * UI thread with either "OK" or the caught Throwable.
     */
    class ImgUrlLoader extends AsyncTask<String, Integer, Object> {
        @Override
        protected Object doInBackground(String... myParam) {
            return downloadImages();
        }
        /**
         * The URL is wrapped in a one-entry map under "IMGURL" so downloadImgsToCache finds it;
         * every Throwable is returned as the result instead of thrown.
         */
        private Object downloadImages() {
            Object result;
            try {
                HashMap<String, Object> imgDat = new HashMap<String, Object>();
                imgDat.put("IMGURL", imgUrl);
                downloadImgsToCache(imgDat);
                result = "OK";
            } catch (Throwable e) {
                result = e;
                e.printStackTrace();
            }
            return result;
        }
        @Override
        protected void onPostExecute(Object result) {
            // The dialog is dismissed only when the context is an Activity that is not finishing.
            if (theCtx != null && theCtx instanceof Activity && !((Activity) theCtx).isFinishing()) {
                if (mProgressDlg != null && mProgressDlg.isShowing()) {
                    UserApp.dismissDialog(mProgressDlg);
                }
            }
            // A cancelled or interrupted load shows neither an error nor the image.
            if (UserApp.isCancelOrInterrupt(result) || queryCanceled)
                return;
            if (result instanceof Throwable) {
                String errStr = ((Throwable) result).getMessage();
                UserApp.showToast(theCtx, errStr);
            } else {
                // The image is read back from cacheTableName, the table it was just saved to,
                // rather than kept from the download.
                queryingUrl = null;
                Drawable theImg = loadImageOfUrlFromCache(imgUrl, cacheTableName);
                if (theView != null && theImg != null) setImgToView(theView, theImg);
            }
        }
    }


}
