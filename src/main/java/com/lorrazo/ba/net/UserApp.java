/*
 * Serves as the process-wide application object: it exposes the single running instance, holds the
 * shared user, city and cookie state, and forwards lifecycle, network, URL and error events to a
 * list of plug-in loaders. onCreate stores the instance, finds every class in the lib_loader
 * package inside the app's own dex file, instantiates each one as an AppLibLoader, and then calls
 * initApp. initApp restores server address, user info, cookies and city info from
 * SharedPreferences before telling each loader onAppInit. startApp runs on the first activity
 * resume and re-runs initApp if exitApp ran in between. Most static helpers reach the state
 * through getInstance, which throws until onCreate has stored the instance.
 */
package com.lorrazo.ba.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.ba.lib_loader.AppLibLoader;
import com.lorrazo.ba.util.AppHelper;
import com.lorrazo.ba.util.CodecUtil;
import com.lorrazo.ba.util.CtRuntimeCancelException;
import com.lorrazo.ba.util.CtRuntimeException;
import com.lorrazo.maps.objmap.LocationHelper;
import com.lorrazo.alert.AlertHelper;

import dalvik.system.DexFile;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Subclasses may override the non-final hooks (createAlertBuilder, onUrlCall, wrapError,
 * loadServerAddr, initCityInfo, initApp); the final methods keep the shared maps and preference
 * files consistent.
 */
public class UserApp extends Application {
      /**
       * Set from the "app_pub_mode" resource string in onCreate; isNormalMode reads it together
       * with debugMode.
       */
      protected static boolean pubMode = false;
      public static boolean debugMode = false;
	  private static String serverAddr = "";
      /**
       * Newline-separated list of server addresses; loadServerAddr uses its first entry as the
       * default server address.
       */
      public static String serverList = "";
      public static String appTag = "";
      public static String apnName = "cmnet";
      public static int connectTimeout = 20000;
	  public static int readTimeout = 90000;
      protected static UserApp instance = null;
      public static int loginCvId = 710081;
      public static int updateCvId = 710091;
      private static String appType = null;

      /**
       * Durations in milliseconds, index-aligned with timeSpanNames, so the name at index i maps
       * to timeSpans[i] in getTimeSpan.
       */
      public static final long[] timeSpans;
	  public static final String[] timeSpanNames = new String[] {
              "IMMEDIA","MINUTE","SHORT","HALFHOUR","HOUR",
              "TWOHOURS","HALFDAY","DAY","WEEK","MONTH",
              "YEAR","DECADE"};

      /**
       * Mirror of the USER_COOKIES preference file, filled in initApp; putCookie rewrites the
       * whole file whenever one value changes.
       */
      protected Map<String,Object> cookieMap = new HashMap<String,Object>();

	  /**
	   * Opened lazily by getParam and setParam, and set back to null by initApp and exitApp so
	   * that the next access reopens APP_PARAM.
	   */
	  private SharedPreferences appParamPrefs;

      public String extraInfo = null;
      public AppDelegate appDelegate = null;
      private Handler handler = null;

	  static {
          // Every entry is a number of minutes times 60000; for example HALFHOUR is 60000 * 30 =
          // 1,800,000 ms.
          timeSpans = new long[12];
          timeSpans[0] = 0;
          timeSpans[1] = 60000;
          timeSpans[2] = 60000 * 5;
          timeSpans[3] = 60000 * 30;
          timeSpans[4] = 60000 * 60;
          timeSpans[5] = 60000 * 120;
          timeSpans[6] = 60000 * 720;
          timeSpans[7] = 60000 * 1440;
          timeSpans[8] = 60000 * 10080;
          // From here on the factor is 60000L because int arithmetic would overflow: 60000 * 43200
          // = 2,592,000,000, which is above Integer.MAX_VALUE (2,147,483,647), while WEEK's
          // 604,800,000 still fits in an int.
          timeSpans[9] = 60000L * 43200;
          timeSpans[10] = 60000L * 525600;
          timeSpans[11] = 60000L * 5256000;
	  }

      /**
       * Throws instead of returning null, so any static helper called before onCreate fails at
       * once and the failure is not deferred to a later NullPointerException.
       */
      private static UserApp requireInstance() {
          if(instance==null)
              throw new RuntimeException("cur app context未初始化");
          return instance;
      }

      public static UserApp getInstance() {
          return requireInstance();
      }

      /**
       * The instance is stored and the crash handler installed before anything else runs, because
       * the later steps (logDebug, initApp, getParam) already go through getInstance.
       */
      @Override
      public void onCreate(){
          super.onCreate();
          instance = this;
          Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
          UserApp.logDebug("app create");
          String pubModeStr = AppUrlManager.getAndroidResourceString(this, "app_pub_mode");
          if(pubModeStr!=null && pubModeStr.length()>0)
              pubMode = Boolean.parseBoolean(pubModeStr);
         DexFile df = null;
         // Any exception, whether from opening the dex file or from loading or instantiating a
         // class, ends the whole scan; loaders added before it stay in libLoaders and initApp
         // still runs.
         try {
              // 查找所有实现AppLibLoader的类（lib_loader包中）
              df = new DexFile(getPackageCodePath());
              Enumeration<String> iter = df.entries();
              while(iter.hasMoreElements()) {
                  String cls = iter.nextElement();
                  if(cls.startsWith("com.lorrazo.ba.lib_loader.")) {
                      UserApp.logDebug("ba_lib_loader: "+cls);
                      // Each matching class needs a public no-argument constructor and must be
                      // assignable to AppLibLoader; loaders are then called in dex entry order.
                      AppLibLoader libLoader = (AppLibLoader) getClassLoader().loadClass(cls).newInstance();
                      libLoaders.add(libLoader);
              } }
          } catch (Exception e) { e.printStackTrace(); }
          finally { try { if (df != null) df.close(); } catch (Exception e) { } }
          initApp();
      }

      @Override
      public void onLowMemory() {
          UserApp.logDebug("mem low");
          super.onLowMemory();
      }

      @Override
      public void onTerminate(){
          UserApp.logDebug("app term");
          exitApp();
     	  super.onTerminate();
      }

      /**
       * Entered from notifyActResume when started is false; if exitApp ran earlier, state is
       * rebuilt through initApp before the loaders receive onAppStart, and the session key is
       * cleared on every start.
       */
      public final void startApp() {
          UserApp.logDebug("app on start...");
          started = true;
          if(exited)
              initApp();
          exited = false;
          Session.sessionKey = "";
          for(AppLibLoader libLoader : libLoaders) {
              libLoader.onAppStart();
          }
      }

 	  /**
 	   * Must run after the instance is set, since loadServerAddr and initCityInfo both call
 	   * getInstance().getParam.
 	   */
 	  public void initApp() {
          UserApp.logDebug("app init...");
          instance = this;
     	  HttpClientUtil.clearLog();
          initApnName();
          BaJni.appContext = this;
          // Forces the APP_PARAM preferences to be reopened on the next getParam or setParam.
          appParamPrefs = null;

          loadServerAddr();

          // USER_INFO
          resetUserInfo();
          SharedPreferences sp = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
          String userName = sp.getString("USERNAME", null);
          // Saved values replace the defaults only when a non-empty USERNAME exists and SAVEPWD is
          // "1"; otherwise the guest defaults remain, so USERID comes back as a String only on
          // restore.
          if(userName != null && userName.length() !=0) {
              Map<String,Object> uinfo = new HashMap<String,Object>();
              for(String pname : this.userInfo.keySet()) {
                  uinfo.put(pname,sp.getString(pname,""));
              }
              if("1".equals(uinfo.get("SAVEPWD")))
                  userInfo.putAll(uinfo);
          }

          // Preference values are copied as they are stored, so after a restart every cookie value
          // is a String, including the empty strings that putCookie writes for null.
          SharedPreferences cookiePrefs = getSharedPreferences("USER_COOKIES", Context.MODE_PRIVATE);
          Map<String, ?> allMap = cookiePrefs.getAll();
          this.cookieMap.clear();
          this.cookieMap.putAll(allMap);

          initCityInfo();

          for(AppLibLoader libLoader : libLoaders) {
              libLoader.onAppInit();
          }
      }

      /**
       * A saved "serverAddr" parameter (written by setServerAddr) wins over the first entry of
       * serverList; with an empty serverList the split gives one empty entry, so serverAddr
       * becomes "".
       */
      protected void loadServerAddr() {
          String[] slist = serverList.split("\n");
          if(slist.length>0) serverAddr = slist[0];
          String savedAddr = UserApp.getInstance().getParam("serverAddr", "");
          if(savedAddr!=null && savedAddr.length()>0)
              serverAddr = savedAddr;
      }

      /**
       * exited is set by exitApp and cleared by startApp; started is set by startApp and checked
       * in notifyActResume so startApp runs only once per process.
       */
      protected boolean exited = false;
      protected boolean started = false;
	  protected boolean appFlag = false;
      /**
       * Shared user state; values may be Integer defaults or Strings restored from preferences,
       * which is why all getters go through ValueUtil.toStr.
       */
      protected Map<String,Object> userInfo
              = new HashMap<String,Object>();
      /**
       * Filled by initCityInfo and changed through putCityInfo; only setLocationCity and
       * setCityFromMap also persist their changes.
       */
      protected Map<String, Object> cityInfo = new HashMap<String,Object>();
      /**
       * Defines the full key set that initApp restores and saveUserInfo writes, so a new user
       * field has to be added here to be saved and restored.
       */
      public final void resetUserInfo() {
          userInfo.clear();
          userInfo.put("USERID", 0);
          userInfo.put("USERNAME", "guest");
          userInfo.put("REALNAME", "游客");
          userInfo.put("PHONENUM","");
          userInfo.put("PASSWORD", "");
          userInfo.put("SAVEPWD", "0");
          userInfo.put("LOGGEDIN", "0");
          userInfo.put("ROLENAMES","");
          userInfo.put("ORGID", 1);
          userInfo.put("DEPTID", 1);
          userInfo.put("ORGNAME","");
          userInfo.put("DEPTNAME","");
          userInfo.put("DEPTFULLNAME","");
          userInfo.put("MXCOOKIE","");
      }

      /**
       * Writes every userInfo entry as a string, turning null into "", and commits synchronously.
       */
      public final void saveUserInfo()
      {
          SharedPreferences sp = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
          SharedPreferences.Editor editor=sp.edit();
          for(String pname : userInfo.keySet()) {
              String pval = ValueUtil.toStr(userInfo.get(pname));
              if(pval==null) pval = "";
              editor.putString(pname, pval);
          }
          editor.commit();
      }

	  /**
	   * Needs LOGGEDIN to be "1" or "2" and the user name to differ from "guest" and "wae"; for
	   * example LOGGEDIN "2" with USERNAME "guest" returns false.
	   */
	  public final boolean isLoggedIn() {
          boolean logged = "1".equals(userInfo.get("LOGGEDIN"))
                  || "2".equals(userInfo.get("LOGGEDIN"));
          if(logged) {
              String uname = getUserInfo("USERNAME");
              logged = !("guest".equals(uname)||"wae".equals(uname));
          }
          return logged;
      }

	  /**
	   * Writes only "1" or "0"; the value "2" accepted by isLoggedIn is never set here.
	   */
	  public final void setLoggedIn(boolean logged) {
          if(logged)
          userInfo.put("LOGGEDIN", "1");
          else
          userInfo.put("LOGGEDIN", "0");
      }

	  public final String getUserName() {
		  return getUserInfo("USERNAME");
      }
	  
	  public final String getRealName() {
		  return getUserInfo("REALNAME");  
	  }

      public final String getPhoneNum() {
          String pn = getUserInfo("PHONENUM");
          return pn==null?"":pn;
      }

	  public final int getUserId() {
		  // USERID may be an Integer default or a restored String; both pass through ValueUtil.toStr
		  // before conversion.
		  return ValueUtil.IntConverter.toInt(getUserInfo("USERID"));
      }

      public final String getUserInfo(String paramName) {
          return ValueUtil.toStr(userInfo.get(paramName));
      }

      public final Map<String,Object> getUserInfoMap() {
          return userInfo;
      }

      /**
       * Each value falls back to a built-in default when CITY_INFO has no entry; the keys read
       * here match the ones setCityFromMap writes, so a city picked there survives a restart.
       */
      protected void initCityInfo() {
          cityInfo.clear();
          SharedPreferences sp = getSharedPreferences("CITY_INFO", Context.MODE_PRIVATE);
          cityInfo.put("CUR_CITYNAME",sp.getString("cur_city","珠海"));
          cityInfo.put("CUR_CITYCODE",sp.getString("cur_code","0756"));
          cityInfo.put("CUR_SHORTNAME",sp.getString("cur_shortname","粤"));
          cityInfo.put("CUR_PROVICENAME",sp.getString("cur_provicename","广东"));
          cityInfo.put("CUR_PROVICECODE",sp.getString("cur_provicecode","gd"));
          cityInfo.put("CUR_CITYGEOINFO",sp.getString("cur_cityGeoInfo","113422912,22256626,10"));
          // The location city is read from APP_PARAM rather than CITY_INFO, matching where
          // setLocationCity persists it.
          cityInfo.put("CUR_LOCATIONCITY",UserApp.getInstance().getParam("CUR_LOCATIONCITY",""));
          // Always starts empty, so the last map view is kept only in memory and
          // getLastMapViewInfo returns null after each init.
          cityInfo.put("LAST_MAPVIEWINFO","");
          cityInfo.put("DEMO_MODE",getParam("DEMO_MODE","0"));
          cityInfo.put("APP_VER",AppUrlManager.getAndroidResourceString(null,"app_compare_version"));
          cityInfo.put("APP_SETTINGS.CAN_SWITCH_CITY",AppUrlManager.getAndroidResourceString(null,"app_can_switch_city"));
          cityInfo.put("APP_CONFIG.NEARBY.ENABLE_AR",AppUrlManager.getAndroidResourceString(null,"app_nearby_enable_ar"));
      }

      public final void setCurProvinceName(String provName) {
        putCityInfo("CUR_PROVICENAME",provName);
      }

      public final String getCurShortName() {
          return getCityInfo("CUR_SHORTNAME");
      }
      public final void setCurShortName(String shortName) {
          putCityInfo("CUR_SHORTNAME",shortName);
      }

	  public final String getCurCityName() {
		  return getCityInfo("CUR_CITYNAME");
      }
      public final void setCurCityName(String cityName) {
          putCityInfo("CUR_CITYNAME",cityName);
      }

	  public final String getCurCityCode() {
		  return getCityInfo("CUR_CITYCODE");
      }

      public final void setCurCityCode(String cityCode) {
          putCityInfo("CUR_CITYCODE",cityCode);
      }

      public final void setCityInfo(String key,String val) {
          putCityInfo(key,val);
      }
      public final String getCurCityGeoInfo() {
          return getCityInfo("CUR_CITYGEOINFO");
      }

      public final void setCurCityGeoInfo(String geoInfo) {
          putCityInfo("CUR_CITYGEOINFO",geoInfo);
      }

      public final String getLocationCity() {
          return getCityInfo("CUR_LOCATIONCITY");
      }

      /**
       * Null becomes "", and both the map and APP_PARAM are written only when the value differs
       * from the current one.
       */
      public final void setLocationCity(String locCity) {
          if(locCity == null) locCity = "";
          if(!locCity.equals(getCityInfo("CUR_LOCATIONCITY"))) {
              putCityInfo("CUR_LOCATIONCITY", locCity);
              setParam("CUR_LOCATIONCITY",locCity);
          }
      }

      /**
       * An empty string is reported as null; a missing key passes through whatever ValueUtil.toStr
       * returns for null.
       */
      public final String getLastMapViewInfo() {
          String mv = getCityInfo("LAST_MAPVIEWINFO");
          return (mv!=null && mv.length()==0)?null:mv;
      }

      public final void setLastMapViewInfo(String mapViewInfo) {
          putCityInfo("LAST_MAPVIEWINFO",mapViewInfo);
      }

	  public final String getCityInfo(String paramName) {
          return ValueUtil.toStr(cityInfo.get(paramName));
      }
       
      /**
       * Unlike getCityInfo, the default is used only when the key is absent or maps to null.
       */
      public final String getCityInfoOrDefault(String key, String defVal) {
          Object obj = cityInfo.get(key);
          return obj!=null?ValueUtil.toStr(obj):defVal;
      }

      public final Object getCityInfoObject(String key) {
          return cityInfo.get(key);
      }

      public final void removeCityInfo(String key) {
          cityInfo.remove(key);
      }

      public final void putCityInfo(String key,Object val) {
          cityInfo.put(key,val);
      }

      public final Map<String,Object> getCityInfoMap() {
          return cityInfo;
      }

      /**
       * Any Throwable while reading the network type leaves apnName as "" instead of stopping
       * initApp.
       */
      public final void initApnName() {
     	 try {
     		 apnName = HttpClientUtil.getNetworkType(this);
     	 } catch(Throwable e) {
            apnName = "";
     	 } 
      }
      
	  /**
	   * Reports true when no instance exists yet.
	   */
	  public static boolean isExited() {
          return instance==null?true:instance.exited;
      }
	  
	  /**
	   * Marks the app exited so the next startApp re-runs initApp, lets the loaders react first,
	   * then closes connections and drops the call manager so getCallManager builds a new one.
	   */
	  public final void exitApp() {
          UserApp.logDebug("app exit..");
          exited = true;
          for(AppLibLoader libLoader : libLoaders) {
              libLoader.onAppExit();
          }
          HttpClientUtil.disconnectAll();
          if(callManager != null) {
              try {
                  // A failure while shutting down is printed and ignored so the manager reference
                  // is still cleared.
                  callManager.shutdown();
              } catch (Throwable e) {
                  e.printStackTrace();
              }
              callManager = null;
          }
          appParamPrefs = null;
	  }
      
      /**
       * The log tag is getAppType(), which falls back to "NETTED_BA_APP" until the app_type
       * resource can be read.
       */
      public static void logDebug(String msg) {
          Log.d(getAppType(), msg);
      }

      public static String getServerAddr() {  return serverAddr; }
	  /**
	   * Also persists the address as the "serverAddr" parameter so loadServerAddr prefers it on
	   * the next init; requires the instance to exist.
	   */
	  public static void setServerAddr(String addr) {  
		  serverAddr = addr;
          UserApp.getInstance().setParam("serverAddr",serverAddr);
      }
     
	  public static String getServerUrl() {
		  String addr = serverAddr;
		  if(!addr.startsWith("http://") && !addr.startsWith("https://") && !addr.contains("://"))
		      addr = "http://"+addr;
		  if(!addr.endsWith("/"))
		    addr += "/";
		  return addr;
      }
      public static String getCvUrl() {
       	 return getServerUrl()+"ct/utf8cv.nx?cvId=710001&dataType=json";
      }

      public static String getBaseUrl() {
        return getServerUrl();
      }
      
      /**
       * getServerUrl always ends with "/", so removing the last character gives the root without
       * the trailing slash.
       */
      public static String getServerRoot() {
        String s = getServerUrl();
        return s.substring(0, s.length()-1);
      }

      public static String getWmCvUrl() {
        return getServerUrl()+"ct/utf8cv.nx?isWM=1";
      }
      public static String getCvServiceUrl() {
        return getServerUrl()+"ct/cv.nx";
      }
      public static String getCvtUrl() {
        return getServerUrl()+"ct/cvt.nx?isWM=1";
      }

      public static void showToastByApp(String message)
      {
       	 showAlertToast(null,message,false);
      }

      public static void showToast(Context context,String message)
      {
       	 showAlertToast(context,message,false);
      }

      public static void showLongToast(Context context,String message)
      {
       	 showAlertToast(context,message,true);
      }

      /**
       * A finishing Activity is swapped for the application context so the toast still appears
       * after the screen closes; a null context also uses the application.
       */
      private static void showAlertToast(Context context,String message,boolean longToast) {
          // check context
          if(context!=null && context instanceof Activity
                  && ((Activity)context).isFinishing()) context = null;
          if(context==null) context = getInstance();
          if(context==null) return;
          int toastTime = (longToast)?Toast.LENGTH_LONG:Toast.LENGTH_SHORT;
          Toast.makeText(context, message, toastTime).show();
      }

      /**
       * Requires the instance, since the builder comes from the overridable createAlertBuilder;
       * the dialog goes through showDialog, which skips a finishing activity.
       */
      public static void showAlert(Context context,String onTitle,String onMessage) {
          AlertDialog.Builder builder = getInstance().createAlertBuilder(context);
          if(onTitle!=null && onTitle.length()>0)
          builder.setTitle(onTitle);
          builder.setMessage(onMessage);
          builder.setPositiveButton("确定", new DismissFinishListener(context));
          AlertDialog dialog = builder.create();
          UserApp.showDialog(dialog);
      }

      public final JSONObject loadJson(String jsonURL, long timeout) {
		  return HttpClientUtil.loadJson(jsonURL, this, timeout);
      }

      /**
       * Created on first use under a lock on this instance and discarded by exitApp; the invoke
       * and cache helpers below all go through getCallManager.
       */
      private CallManager callManager = null;
      public final CallManager getCallManager() {
          if(callManager==null) {
              synchronized (this) {
                  if(callManager==null)
                      callManager = new CallManager(this);
              }
          }
          return callManager;
      }
      public final Object invokeCall(String cmdName,Map<String,Object> pmap) {
              return getCallManager().invoke(cmdName,pmap);
      }
      public final Object invokeCallSimple(String cmdName) {
          return getCallManager().invoke(cmdName,(Map<String,Object>)null);
      }
      public final boolean canInvoke(String cmdName) {
          return getCallManager().canInvoke(cmdName);
      }
      public final void putCache(String table, String cacheType, String url, Object obj, long ttl) {
          getCallManager().putCache(table,cacheType,url,obj,ttl);
      }
      public final void removeCacheOfType(String table, String cacheType) {
          getCallManager().removeCacheOfType(table,cacheType);
      }

      /**
       * Null counts as cancelled, as do CtRuntimeCancelException and InterruptedException.
       */
      public static boolean isCancelOrInterrupt(Object obj) {
          return obj==null || obj instanceof CtRuntimeCancelException || obj instanceof InterruptedException;
      }

	  /**
	   * Reads from the APP_PARAM preference file, returning defVal when the name was never set.
	   */
	  public final String getParam(String paramName,String defVal) {
          if(appParamPrefs==null)
              appParamPrefs = getSharedPreferences("APP_PARAM", Context.MODE_PRIVATE);
          return appParamPrefs.getString(paramName,defVal);
      }

      /**
       * Uses commit, so the write reaches storage before the method returns.
       */
      public final void setParam(String paramName, String paramVal) {
          if(appParamPrefs==null)
              appParamPrefs = getSharedPreferences("APP_PARAM", Context.MODE_PRIVATE);
          appParamPrefs.edit().putString(paramName,paramVal).commit();
      }

      /** The app's configuration: "path" is its picture storage folder, ending with "/"; other names have none. */
      public final String getConfig(String name) {
          return "path".equals(name) ? getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" : null;
      }

      /**
       * The context must be an Activity because it is cast to start the activity with request code
       * 0.
       */
      public static void startActivityWithResult(Context context,Class<?> clazz,Bundle bundle) {
          Intent i = new Intent(context,clazz);
          if(bundle!=null) i.putExtras(bundle);
          ((android.app.Activity)context).startActivityForResult(i,0);
      }

	  public static void startActivityWithBundle(Context context,Class<?> clazz,Bundle bundle) {
         Intent i = new Intent(context,clazz);
         if(bundle!=null) i.putExtras(bundle);
         context.startActivity(i);
     }

      /**
       * Names are matched ignoring case against timeSpanNames, e.g. "hour" gives 3,600,000; any
       * other string, such as a plain millisecond count, goes to ValueUtil.parseLong.
       */
      public static long getTimeSpan(String name) {
          for (int i = 0; i < timeSpanNames.length; i++) {
              if (timeSpanNames[i].equalsIgnoreCase(name)) return timeSpans[i];
          }
          return ValueUtil.parseLong(name);
      }

      /**
       * Holds the class name of the last resumed top-level activity; reportError appends it to
       * error reports.
       */
      public static String currentActivityName = "";
      public final void notifyActResume(Activity act) {
          // The first activity resume of the process triggers startApp.
          if(!started) startApp();

          // Activities hosted inside a parent activity are not recorded, so the name stays on the
          // hosting screen.
          if(act!=null && act.getParent()==null)
             currentActivityName = act.getClass().getName();
          for(AppLibLoader libLoader : libLoaders) {
              libLoader.onActResume(act);
          }
      }
     /**
      * Pure fan-out to every loader in load order, like the stop, event and error notifiers below.
      */
     public final void notifyActPause(Activity act) {
          for(AppLibLoader libLoader : libLoaders) {
              libLoader.onActPause(act);
          }
      }
     public final void notifyActStop(Activity act) {
         for(AppLibLoader libLoader : libLoaders) {
             libLoader.onActStop(act);
          }
      }
      public final void notifyAppEvent(Context context,String eventId,String eventLabel) {
          for(AppLibLoader libLoader : libLoaders) {
              libLoader.onAppEvent(context,eventId,eventLabel,1);
          }
      }
      public final void notifyAppError(String errTip) {
          for(AppLibLoader libLoader : libLoaders) {
              libLoader.onAppError(errTip);
          }
      }

      /**
       * Builds the report from the stack trace, then appends activity name, user id and device id;
       * if building that suffix throws, the bare stack trace is still sent to the loaders.
       */
      public final void reportError(Throwable e) {
         ByteArrayOutputStream bs = new ByteArrayOutputStream();
         e.printStackTrace(new PrintStream(bs, false));
         String msg = new String(bs.toByteArray());
         try {
         msg = msg +  "\n" + currentActivityName + ":" + Integer.toString(UserApp.getInstance().getUserId())
                    + "@" + UserApp.getInstance().getDeviceId2();
         } catch(Throwable e2) {}
         notifyAppError(msg);
      }

	  /**
	   * Returns the id stored under the DEVICEID parameter; only when it is missing or empty is a
	   * new one derived and stored, so later calls return the same value.
	   */
	  public String getDeviceId2() {
		String devId = getParam("DEVICEID",null);
		if(devId == null || devId.length() <= 0) {
		try {
      	  // Starts from the telephony device id, then appends the ANDROID_ID setting; if reading
      	  // the setting throws, the bare device id is kept.
      	  TelephonyManager mTelephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
      	  devId = mTelephonyManager.getDeviceId();
      	  try {
      		devId = "andrntba_" + devId + "_aid_" +
					Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID) + "_huzgd";
      	  } catch(Exception e) {}
			// A non-empty value is replaced by a fixed chain of CodecUtil hashes and substrings,
			// so the stored id is derived from device identifiers and does not contain them
			// directly.
			if(devId!=null && devId.length()>0) {
		  		devId = CodecUtil.hashBytes(("weg_xjg_"+CodecUtil.hashString(CodecUtil.hashString(CodecUtil.encode(devId,"gznt_huz_ba2000_i9k_tech"))).substring(3,30)+"_kng_zhong_tu").getBytes()).substring(5,29);
                UserApp.logDebug("NbaDevId:"+devId);
			}
      	} catch(Throwable e) { e.printStackTrace(); }
	  	// When the telephony path fails or yields nothing, a random 32-character string is used
	  	// instead.
	  	if(devId==null || devId.length()==0) {
            UserApp.logDebug("NbaDevId:random");
            devId = CodecUtil.randomString(32);
	  	}
		setParam("DEVICEID", devId);
		}
		return devId;
	  }

      /**
       * Gives model, SDK and release joined by commas, or "Unknown" if reading any field throws.
       */
      public static String getDeviceModel() {
          String ret = "Unknown";
          try {
              ret = Build.MODEL + "," + Build.VERSION.SDK + "," + android.os.Build.VERSION.RELEASE;
          } catch(Throwable e) {}
          return ret;
      }

      public static String getEnvName() { return envName; }
      public static String envName = "netted_dev";

      /**
       * An empty map changes nothing and returns false; otherwise each city field is written to
       * both the map and CITY_INFO, with a separate commit for each.
       */
      public final boolean setCityFromMap(Map<String, String> retmap) {
          if(retmap.isEmpty()) return false;
          // 设置到全局
          SharedPreferences sp = getSharedPreferences("CITY_INFO",Context.MODE_PRIVATE);
          String curcityName =  retmap.get("NAME");
          getInstance().putCityInfo("CUR_CITYNAME", curcityName);
          sp.edit().putString("cur_city", curcityName).commit();
          String curcityCode =  retmap.get("CITY_CODE");
          getInstance().putCityInfo("CUR_CITYCODE",curcityCode);
          sp.edit().putString("cur_code", curcityCode).commit();
          // The geo value is read back from cityInfo before saving so it goes through
          // ValueUtil.toStr like the other getters.
          getInstance().putCityInfo("CUR_CITYGEOINFO", retmap.get("GEOINFO"));
          sp.edit().putString("cur_cityGeoInfo", getInstance().getCityInfo("CUR_CITYGEOINFO")).commit();
          String strShortName = retmap.get("SHORTNAME");
          getInstance().putCityInfo("CUR_SHORTNAME", strShortName);
          sp.edit().putString("cur_shortname", strShortName).commit();
          String strProvinceName = retmap.get("PROVICENAME");
          getInstance().putCityInfo("CUR_PROVICENAME", strProvinceName);
          sp.edit().putString("cur_provicename", strProvinceName).commit();
          // Records the chosen city name under the AUTOCHECK_LOCATION_CITY parameter.
          UserApp.getInstance().setParam("AUTOCHECK_LOCATION_CITY",curcityName);
          return true;
      }

      /**
       * False only when pubMode is on and debugMode is off.
       */
      public static boolean isNormalMode() { return !pubMode || debugMode; }
      public static String getAppPackage() { return getInstance().getPackageName(); }
      public static String getCompareVersion() {  return AppUrlManager.getAndroidResourceString(null,"app_compare_version"); }
      /**
       * Reads the resource only once an instance exists and caches it after a non-null read; until
       * then the default name is returned.
       */
      public static String getAppType() {
          if(appType==null && instance!=null)
              appType = AppUrlManager.getAndroidResourceString(null,"app_type");
          return (appType==null)?"NETTED_BA_APP":appType;
      }
      /**
       * Reads the UMENG_CHANNEL meta-data; a missing package or a missing meta-data bundle both
       * yield "".
       */
      public static String getUmengChannel() {
              String channel = "";
              try {
                          PackageManager pm = getInstance().getPackageManager();
                          ApplicationInfo appInfo = pm.getApplicationInfo(getInstance().getPackageName(),
                                      PackageManager.GET_META_DATA);
                          channel = appInfo.metaData.getString("UMENG_CHANNEL");
              } catch (PackageManager.NameNotFoundException e) {
                          channel = "";
                          logDebug("Failed to load meta-data, NameNotFound: " +
                          e.getMessage());
              } catch (NullPointerException e) {
                           channel = "";
                           logDebug("Failed to load meta-data, NullPointer: " +
                          e.getMessage());
              }
              return channel;
      }

      /**
       * Empty values come back as null, and a missing "loginETCookie" is created from the app type
       * and compare version and persisted, so that cookie is always available.
       */
      public final String getCookie(String paramName) {
          String paramVal = (paramName==null||paramName.length()==0)?null:
                  ValueUtil.toStr(cookieMap.get(paramName));
          // 登录Cookie不存在时按应用类型和版本生成
          if(paramVal == null && "loginETCookie".equals(paramName)){
              paramVal = getAppType() + "@"+AppUrlManager.getAndroidResourceString(null,"app_compare_version");
              putCookie("loginETCookie",paramVal);
          }
          return (paramVal==null||paramVal.length()==0)?null:paramVal;
      }

      /**
       * Saves only on a real change: null to null or an equal value does nothing; otherwise the
       * whole cookie map is rewritten to USER_COOKIES, with null stored as "".
       */
      public final void putCookie(String paramName,String paramVal)
      {
          String oldVal = ValueUtil.toStr(cookieMap.get(paramName));
          if(!(oldVal==null&&paramVal==null) && (oldVal==null||!oldVal.equals(paramVal))) {
			  cookieMap.put(paramName,paramVal);
			  SharedPreferences sp = getSharedPreferences("USER_COOKIES", Context.MODE_PRIVATE);
			  SharedPreferences.Editor editor=sp.edit();
			  for(String pname : cookieMap.keySet()) {
				  String pval = ValueUtil.toStr(cookieMap.get(pname));
				  if(pval==null) pval = "";
				  editor.putString(pname, pval);
			  }
			  editor.commit();
          }
      }

      public static AlertDialog.Builder newAlertBuilder(Context context) {
          return getInstance().createAlertBuilder(context);
      }
      /**
       * Every alert in this class is built here, so a subclass can change the dialog style by
       * overriding this method.
       */
      public AlertDialog.Builder createAlertBuilder(Context context) {
          return new AlertDialog.Builder(context);
      }
      /**
       * Calls getInstance only to fail fast when the app is not initialised.
       */
      public static ProgressDialog newProgressDialog(Context context) {
          getInstance();
          return new ProgressDialog(context);
      }

      public static boolean gotoUrlWithView(Context context,View view,String inUrl) {
          return AppUrlManager.gotoURL(context,view,inUrl);
      }
      public static boolean gotoUrl(Context context,String inUrl) {
          return gotoUrlWithView(context,null,inUrl);
      }
      /**
       * Each loader receives the URL returned by the one before it; a loader returning null stops
       * the chain and null is returned.
       */
      public String onUrlCall(Context context,View view,String inUrl) {
          String url = inUrl;
          for(AppLibLoader libLoader : libLoaders) {
              url = libLoader.onAppURLCall(context,view,url);
              if (url == null) break;
          }
          return url;
      }

      /**
       * The first loader that reports handling the share wins; false means no loader took it.
       */
      public final boolean onShareInfo(Context context,String title,String phoneNum,Object wapShareImgObj)
      {
          for(AppLibLoader libLoader : libLoaders) {
              if(libLoader.onAppShareInfo(context,title,phoneNum,wapShareImgObj))
                  return true;
          }
          return false;
      }

      public final void notifyActivityResult(Activity act,int requestCode, int resultCode, Intent data) {
          for(AppLibLoader libLoader : libLoaders) {
              libLoader.onActivityResult(act,requestCode,resultCode,data);
          }
      }

      public static boolean hasHelperClass() {
          return AppHelper.helperClass!=null;
      }
      /**
       * Returns null when no helper class is registered or when creating or initialising it
       * throws.
       */
      public static AppHelper createHelper(Context context) {
          AppHelper helper = null;
          if(AppHelper.helperClass!=null) {
              try {
                  helper = (AppHelper) AppHelper.helperClass.newInstance();
                  if(helper!=null) helper.init(context);
              } catch (Exception e) {
                  e.printStackTrace();
                  helper = null;
              }
          }
          return helper;
      }

      /**
       * Filled once in onCreate; every notifier and hook in this class walks it in the same order.
       */
      protected List<AppLibLoader> libLoaders = new ArrayList<AppLibLoader>();
      public final void notifyUserLogout() {
          for(AppLibLoader libLoader : libLoaders) {
              libLoader.afterUserLogout();
          }
      }
      public final void notifyUserLogin() {
          for(AppLibLoader libLoader : libLoaders) {
              libLoader.afterUserLogin();
          }
      }

      /**
       * Returns null if LocationHelper.implClass is unset or cannot be instantiated.
       */
      public static LocationHelper createLocationListener() {
          LocationHelper ret = null;
          try { ret = (LocationHelper) LocationHelper.implClass.newInstance(); } catch (Exception e) {}
          return ret;
      }

      /**
       * Asks each loader in order and returns the first non-null answer, or null if none handles
       * the command.
       */
      public final String callCustCmd(Context ctx, String cmd, String param) {
          for(AppLibLoader libLoader : libLoaders) {
              String ret = libLoader.callCustCmd(ctx, cmd, param, null);
              if(ret!=null) return ret;
          }
          return null;
      }

      /**
       * Turns any parse failure, including null input, into an unchecked CtRuntimeException
       * carrying the original message.
       */
      public static JSONObject parseJson(String str) {
          JSONObject retObj;
          try {
              retObj = new JSONObject(str);
          } catch (Exception e) {
              throw(new CtRuntimeException(e.getMessage()));
          }
          return retObj;
      }

      /**
       * A non-null result from any loader ends the loop and is returned; null means no loader
       * handled the request.
       */
      public final Object beforeNetReq(String url, String method, Map<String,Object> paramMap, boolean chkServer) {
          for(AppLibLoader libLoader : libLoaders) {
              Object ret = libLoader.beforeNetReq(url,method,paramMap,chkServer);
              if(ret!=null) return ret;
          }
          return null;
      }

      public final void afterNetReq(String url, String method, Map<String,Object> paramMap, Object netObj, Object ret) {
          for(AppLibLoader libLoader : libLoaders) {
              libLoader.afterNetReq(url,method,paramMap,netObj,ret);
          }
      }

      /**
       * Returns the error as it is; subclasses can override it to wrap errors with the request
       * URL.
       */
      public Throwable wrapError(Throwable err, String url) {
          return err;
      }

      /**
       * Calls getInstance first so the call fails when the app has not been initialised.
       */
      public static void showDialog(Dialog dialog) {
          UserApp.getInstance();
          showDialogSafely(dialog);
      }

      /**
       * Shows the dialog unless its context is a finishing Activity, records it in
       * AlertHelper.shown under that list's lock, and prints any failure from show instead of
       * throwing it.
       */
      private static void showDialogSafely(Dialog dialog) {
          if(dialog!=null) {
              Context ctx = dialog.getContext();
              if(ctx==null || !(ctx instanceof Activity)
                      || !((Activity)ctx).isFinishing()) {
                      try {
                          dialog.show();
                          synchronized (AlertHelper.shown) { AlertHelper.shown.add(dialog); }
                      } catch (Throwable e) { e.printStackTrace(); }
              }
          }
      }

      /**
       * Skips a Dialog whose Activity is finishing, and prints any exception from dismiss instead
       * of throwing it.
       */
      public static void dismissDialog(DialogInterface dialog) {
          UserApp.getInstance();
          if(dialog!=null) {
              if(dialog instanceof Dialog) {
                  Context ctx = ((Dialog)dialog).getContext();
                  if(ctx!=null && ctx instanceof Activity
                      && ((Activity)ctx).isFinishing()) return;
              }
              try {
                  dialog.dismiss();
              } catch (Throwable e) { e.printStackTrace(); }
          }
      }

      /**
       * Only a popup that is showing is dismissed, and not when its content view belongs to a
       * finishing Activity.
       */
      public static void dismissPopup(PopupWindow popup) {
          UserApp.getInstance();
          if(popup!=null && popup.isShowing()) {
              if(popup.getContentView()!=null) {
                  Context ctx = popup.getContentView().getContext();
                  if(ctx!=null && ctx instanceof Activity
                      && ((Activity)ctx).isFinishing()) return;
              }
              try {
                  popup.dismiss();
              } catch (Throwable e) { e.printStackTrace(); }
          }
      }
}
