/*
 * Re-logs the user in with the credentials the app already stores, keeping at most one such
 * attempt in the static instance. start cancels any running attempt, creates a loader from
 * loaderClass and calls startLogin. startLogin reads the saved user name, password, version and
 * cache-update id, then starts the load. The inherited loader then calls doGetCtNetJsonData, which
 * tries the current server and then backup servers. Next comes parseJsonData, which merges
 * returned user info and applies cache updates. Last, doCtResultProcess announces the login and
 * clears the static instance.
 */
package com.lorrazo.ba.login;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.ba.ctact.CvDataLoader;
import com.lorrazo.ba.util.CtRuntimeException;
import com.lorrazo.ba.util.PasswordUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginLoader extends CvDataLoader {
    /**
     * Replaceable so start can build a subclass; the class needs a public no-argument constructor
     * and must be an AutoLoginLoader. Otherwise the reflection error or the failed cast is wrapped
     * in CtRuntimeException.
     */
    public static Class<?> loaderClass = AutoLoginLoader.class;

    /**
     * Set by start and cleared by doCtResultProcess only when it still points to the finishing
     * loader, so a newer attempt started meanwhile keeps its reference.
     */
    public static AutoLoginLoader instance = null;

    public String userName;
    protected String password;
    protected String channel;
    /**
     * Highest applied cache-update record id, sent as P_LASTUPID.
     */
    protected int lastCacheUpId = 0;

    public static boolean isRunning()
    {
        return instance!=null;
    }
    public static void cancelLoading()
    {
        if (instance!=null)
            instance.cancelDataLoading();
    }
    public static void start(CtDataLoader.OnCtDataEvent evt)
    {
        // The previous attempt's loading is cancelled before instance is replaced by the new
        // loader.
        cancelLoading();
        try {
            instance = (AutoLoginLoader) loaderClass.newInstance();
        }catch(Exception e){
            throw new CtRuntimeException(e);
        }
        instance.startLogin(evt);
    }

    protected String curVer;
    public final void startLogin(CtDataLoader.OnCtDataEvent evt)
    {
        super.init(UserApp.getInstance(), UserApp.loginCvId);
        userName = UserApp.getInstance().getUserName();
        password = PasswordUtil.format(UserApp.getInstance().getUserInfo("PASSWORD"));
        curVer = UserApp.getCompareVersion();
        // A missing parameter defaults to "0", so the first login sends P_LASTUPID:0.
        lastCacheUpId = ValueUtil.IntConverter.toInt(UserApp.getInstance().getParam("lastCacheUpId", "0"));
        // Login always loads item 1, with cacheExpireTm zeroed and no progress shown.
        itemId = 1;
        cacheExpireTm = 0;
        showProgress = false;
        // When the package or its meta-data bundle is missing, the exception is only logged and
        // channel stays null.
        try {
            PackageManager packageManager = theCtx.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo( theCtx.getPackageName(), PackageManager.GET_META_DATA);
            channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            UserApp.logDebug("Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            UserApp.logDebug("Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        setCtDataEvt(evt);
        // LOGGEDIN is set to "2" before the request starts.
        UserApp.getInstance().getUserInfoMap().put("LOGGEDIN", "2");
        loadData(itemId);
    }

    /**
     * When true, doCtResultProcess skips notifyUserLogin.
     */
    public boolean skipLogout = false;
    /**
     * Keeps the first error of the server loop; later failures never overwrite it.
     */
    protected Throwable lastError = null;
    @Override
    public JSONObject doGetCtNetJsonData() {
        // index -1 is the current server, 0 and up are the backup servers from the list
        for(int svrIdx = -1; svrIdx <= 10; svrIdx ++) {
            try {
                String svrName = null;
                if (svrIdx == -1) svrName = UserApp.getServerAddr();
                else {
                    // serverList is newline separated; only entries 0 to 10 can be tried, and an
                    // index past the list leaves svrName null, which ends the loop.
                    String[] svrLst = UserApp.serverList.split("\n");
                    if (svrIdx < svrLst.length)
                        svrName = svrLst[svrIdx];
                }
                // An empty entry, such as one from a trailing newline, ends the search instead of
                // being skipped.
                if (svrName != null && svrName.length() == 0) svrName = null;
                if (svrName == null) break;
                if ((svrIdx >= 0)) {
                    if (UserApp.isExited()) break;
                    // A backup equal to the current address was already tried at index -1.
                    if (svrName.equals(UserApp.getServerAddr()))
                        continue;
                    UserApp.logDebug("原服务连接出错，尝试备用服务"+svrName);
                }
                String dataUrl = "http://" + svrName + "/ct/ctlogin.nx?isWM=1&cvId="
                        + Integer.toString(cvId) + "&itemId=1" +
                        "&rememberMe=1&addparam=P_CURVER:" + curVer +
                        "&username=" + HttpClientUtil.urlEncode(userName) + "&password=" + HttpClientUtil.urlEncode(password)
                        + "&encrypt=2&addparam=P_LASTUPID:" + Integer.toString(lastCacheUpId)
                        + "&addparam=P_APPTYPE:" + UserApp.getAppType()
                        + "&addparam=P_DEVID:" + UserApp.getInstance().getDeviceId2()
                        + "&addparam=P_DEVINFO:" + HttpClientUtil.urlEncode(UserApp.getInstance().getDeviceModel())
                        + "&addparam=P_MARKET:" + UserApp.getInstance().getEnvName()
                        + "&addparam=P_APPID:" + UserApp.getAppPackage();
                // The timestamp makes every request URL distinct.
                dataUrl = dataUrl + "&tk=" + Long.toString(System.currentTimeMillis());
                queryingUrl = dataUrl;
                // A thrown exception falls to the catch below and the next server is tried; a null
                // result is returned at once without trying others.
                JSONObject json = HttpClientUtil.loadJsonCached("ctsys_cv", getCvCacheType(cvId), dataUrl, postParams, UserApp.getInstance(), 0L, 4);
                if (json != null) {
                    if (json.has("CT_NEW_SERVER_URL")) {
                        String newsvr = json.getString("CT_NEW_SERVER_URL");
                        UserApp.setServerAddr(newsvr);
                        dataUrl = UserApp.getServerUrl() + dataUrl.substring(("http://" + svrName + "/").length());
                        queryingUrl = dataUrl;
                        json = HttpClientUtil.loadJsonWithRelogin("ctsys_cv", getCvCacheType(cvId), dataUrl, postParams, UserApp.getInstance(), 0L, 4);
                        UserApp.logDebug("已切换到新服务地址"+ newsvr);
                    }
                    else if ((svrIdx >= 0) && (!svrName.equals(UserApp.getServerAddr()))) {
                        // A backup that answered becomes the current server for later requests.
                        UserApp.setServerAddr(svrName);
                        UserApp.logDebug("原服务连接出错，已切换到备用服务"+ svrName);
                    }
                }
                return json;
            }catch(Throwable e) {
                if (lastError==null) lastError = e;
                // Without a network connection the remaining servers are not tried.
                if (!HttpClientUtil.isNetworkConnected(theCtx)) {
                    break;
                }
            }
        }
        // lastError is null when no request threw, e.g. the current address was empty and the loop
        // broke at index -1.
        if (lastError ==null) throw new RuntimeException("自动登录出错：未知错误");
        // Only an error whose message contains the login-failed text clears and saves the
        // logged-in flag; network errors keep it.
        if (UserApp.getInstance().isLoggedIn())
        {
            String err = lastError.getMessage();
            if ((err!=null) && (err.contains("登录失败"))){
                UserApp.getInstance().setLoggedIn(false);
                UserApp.getInstance().saveUserInfo();
            }
        }
        // Runtime exceptions are rethrown unchanged; checked ones are wrapped.
        if (lastError instanceof RuntimeException)
            throw (RuntimeException)lastError;
        else throw new RuntimeException(lastError);
    }

    @Override
    public void parseJsonData(JSONObject json) throws JSONException {
        // USERINFO must be present with a non-empty USERNAME, or the login aborts with
        // CtRuntimeException.
        super.parseJsonData(json);
        @SuppressWarnings("unchecked")
        Map<String, Object> userInfo = (Map<String, Object>) dataMap.get("USERINFO");
        if (userInfo==null) throw new CtRuntimeException("获取用户信息失败");
        userName = (String)userInfo.get("USERNAME");
        if ((userName==null) || (userName.length()==0)) {
            throw new CtRuntimeException("获取用户信息失败.");
        }
        Map<String, Object> usrInfoMap = UserApp.getInstance().getUserInfoMap();
        // The returned info is merged and saved only when the password was saved before, and never
        // for the user names guest or wae.
        if ("1".equals(usrInfoMap.get("SAVEPWD")) && !"guest".equals(userName) && !"wae".equals(userName)) {
            usrInfoMap.putAll(userInfo);
            UserApp.getInstance().setLoggedIn(true);
            UserApp.getInstance().saveUserInfo();
        }
        Object cacheUpObj = dataMap.get("CACHEUPREC");
        // Cache updates are applied even when the user info above was not saved; a missing
        // CACHEUPREC gives null, which applyCacheUpdates ignores.
        UserLoginLoader.applyCacheUpdates((List<Map<String, Object>>) cacheUpObj);
    }

    @Override
    public void doCtResultProcess(Object result) {
        super.doCtResultProcess(result);
        if (!skipLogout) {
            // 登录API调用完毕，开始登录后的初始化工作
            UserApp.getInstance().notifyUserLogin();
        }
        // Cleared only if no newer attempt replaced this one.
        if (instance==this) instance = null;
    }
}
