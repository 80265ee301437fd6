/*
 * Fetches a city's taxi fare JSON from the server off the UI thread, behind a progress dialog, and
 * hands it to a listener. setup must run before queryPrice, which shows the dialog and starts
 * PriceQueryTask. The task's worker step builds and loads the URL; its UI-thread step closes the
 * dialog and passes the result to onQueryResult. parsePrice turns a successful JSON object into a
 * TaxiPriceInfo. The dialog field is shared with a listener that clears it on dismiss.
 */
package com.lorrazo.autotraffic.taxi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.ba.util.CtRuntimeCancelException;
import com.lorrazo.ba.util.CtRuntimeException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出租车价格查询辅助类
 * 使用方法：先调用 setup(activity, listener)，再调用 queryPrice(city, distance)
 */
public final class TaxiPriceFetcher {

    public Activity activity = null;
    /**
     * Package-private so DismissResetListener can null it on dismiss; null means there is no
     * dialog left to close.
     */
    ProgressDialog progressDialog = null;

    /**
     * 价格查询监听接口
     */
    public interface PriceQueryListener {
        /**
         * 查询成功，返回价格JSON数据
         */
        void onQuerySuccess(JSONObject priceData);

        /**
         * 查询失败
         */
        void onQueryError(String errorMsg);
    }

    protected PriceQueryListener listener;
    /**
     * Reset to false at the start of each request and checked after the load returns.
     */
    private boolean cancelled = false;
    private String lastUrl = null;

    /**
     * 初始化配置
     * @param activity 宿主Activity
     * @param listener 结果回调
     */
    public final void setup(Activity activity, PriceQueryListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * 查询指定城市的出租车价格
     * @param city 城市名称
     */
    public final void queryPrice(String city, String distance) {
        // A new dialog is made for each query. Cancel is off and back is swallowed, so only the
        // task's end closes it.
        progressDialog = UserApp.newProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在查找出租车价格信息...");
        progressDialog.setCancelable(false);
        DialogInterface.OnKeyListener backKeyListener = new BackKeyListener(this);
        progressDialog.setOnKeyListener(backKeyListener);
        DialogInterface.OnDismissListener dismissListener = new DismissResetListener(this);
        progressDialog.setOnDismissListener(dismissListener);
        UserApp.showDialog(progressDialog);

        // 启动后台查询任务
        new PriceQueryTask().execute(city, distance);
    }

    /**
     * 处理查询结果
     */
    public final void onQueryResult(Object result) {
        // Request failures arrive here as Throwables and only show a toast; only a JSON parse
        // failure reaches onQueryError. The listener must be set by setup, or the success path
        // throws NullPointerException.
        if (UserApp.isCancelOrInterrupt(result)) {
            UserApp.showToast(activity, "查询被中止");
        } else if (result instanceof Throwable) {
            UserApp.showToast(activity, "出租价格信息查询出错-" + ((Throwable)result).getMessage());
        } else {
            try {
                JSONObject priceJson = new JSONObject(ValueUtil.toStr(result));
                listener.onQuerySuccess(priceJson);
            } catch (JSONException e) {
                listener.onQueryError("查询的数据格式出错！");
                e.printStackTrace();
            }
        }
    }

    /**
     * 从JSONObject解析出租车价格信息
     * @param json JSON数据
     * @param distance 全程公里数
     * @return 价格信息对象
     */
    public final TaxiPriceInfo parsePrice(JSONObject json, String distance) {
        TaxiPriceInfo priceInfo = new TaxiPriceInfo();
        try {
            // Each getString throws on a missing key, so filling stops at the first missing one.
            // If PRICE_夜间 is absent, the RES and PRICESTART pairs and PRICE_白天 are set and the
            // rest stay null. The partly filled object is still returned after the toast.
            priceInfo.setResDay(json.getString("RES_白天"));
            priceInfo.setResNight(json.getString("RES_夜间"));
            priceInfo.setStartPriceDay(json.getString("PRICESTART_白天"));
            priceInfo.setStartPriceNight(json.getString("PRICESTART_夜间"));
            priceInfo.setPriceDay(json.getString("PRICE_白天"));
            priceInfo.setPriceNight(json.getString("PRICE_夜间"));
            priceInfo.setLongStartDay(json.getString("LSTART_白天"));
            priceInfo.setLongStartNight(json.getString("LSTART_夜间"));
            priceInfo.setLongPriceDay(json.getString("LPRICE_白天"));
            priceInfo.setLongPriceNight(json.getString("LPRICE_夜间"));
            // The distance is set from the argument, not the JSON. It stays null if an earlier key is
            // missing.
            priceInfo.setDistance(distance);
            priceInfo.setStartFeeDay(json.getString("START_白天"));
            priceInfo.setStartFeeNight(json.getString("START_夜间"));
            priceInfo.setExPriceDay(json.getString("EXPRICE_白天"));
            priceInfo.setExPriceNight(json.getString("EXPRICE_夜间"));
            priceInfo.setMemoDay(json.getString("MEMO_白天"));
            priceInfo.setMemoNight(json.getString("MEMO_夜间"));
        } catch (JSONException e) {
            UserApp.showToast(activity, "出租价格数据解析出错");
            Log.e("taxi", "出租价格数据解析出错");
        }
        return priceInfo;
    }

    /**
     * 请求出租车价格JSON数据（后台线程执行）
     * @param city 城市名称
     * @return 价格JSON数据
     */
    public final JSONObject requestPriceJson(String city, String distance) {
        cancelled = false;
        String urlStr = UserApp.getServerUrl() + "ct/utf8cv.nx?isWM=1&cvId=710121";
        try {
            // A null, empty or whitespace-only distance sends only the city.
            if (distance == null || "".equals(distance.trim())) {
                urlStr += "&addparam=P_CITY:" + URLEncoder.encode(city, "UTF-8");
            } else {
                // The distance always precedes the city: distance "12.5" gives
                // "&addparam=P_DIST:12.5&addparam=P_CITY:" followed by the encoded city.
                urlStr += "&addparam=P_DIST:" + URLEncoder.encode(distance, "UTF-8");
                urlStr += "&addparam=P_CITY:" + URLEncoder.encode(city, "UTF-8");
            }
        } catch (UnsupportedEncodingException ignored) {
        }

        lastUrl = urlStr;
        // Blocks the worker thread. A null result becomes a CtRuntimeException, which
        // doInBackground returns as the result.
        JSONObject priceJson = UserApp.getInstance().loadJson(urlStr, 0L);

        if (cancelled) {
            throw new CtRuntimeCancelException("操作中止");
        } else if (priceJson == null) {
            throw new CtRuntimeException("未查询到任何信息");
        }
        return priceJson;
    }

    /**
     * 异步查询任务
     */
    final class PriceQueryTask extends AsyncTask<String, Integer, Object> {

        /**
         * Runs off the UI thread. args[0] is the city and args[1] the distance.
         */
        @Override
        protected final Object doInBackground(String... args) {
            Object result;
            try {
                result = requestPriceJson(args[0], args[1]);
            } catch (Throwable t) {
                // Catching Throwable turns every failure into a returned value, so onPostExecute
                // always reaches onQueryResult.
                result = t;
            }
            return result;
        }

        @Override
        protected final void onPostExecute(Object result) {
            // DismissResetListener may already have set the field to null, hence the check.
            if (progressDialog != null && progressDialog.isShowing()) {
                UserApp.dismissDialog(progressDialog);
            }
            onQueryResult(result);
        }
    }
}
