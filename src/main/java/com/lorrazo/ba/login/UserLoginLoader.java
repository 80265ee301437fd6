/*
 * Logs a user in with a user name, password and token given by the caller. login cancels any
 * running auto-login, resets the stored user info, encrypts the password and starts loading.
 * getDataUrl builds the request; parseJsonData stores the returned user info with the password
 * choice and applies cache updates; doCtResultProcess announces the login. applyCacheUpdates is
 * also called by the auto-login loader. It clears the cached views, view types or database tables
 * named in the server's update records, then advances the stored lastCacheUpId.
 */
package com.lorrazo.ba.login;

import android.app.Activity;

import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.ba.ctact.CvDataLoader;
import com.lorrazo.ba.ctact.CvtDataLoader;
import com.lorrazo.ba.util.CtRuntimeException;
import com.lorrazo.ba.util.PasswordUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginLoader extends CvDataLoader {
	/**
	 * Replaceable so login can build a subclass; it must be a UserLoginLoader with a public
	 * no-argument constructor.
	 */
	public static Class<?> loaderClass = UserLoginLoader.class;
    public String userName;
    protected String password;
    protected String curVer;
    /**
     * Decides whether parseJsonData stores the password and SAVEPWD "1", or blanks them.
     */
    public boolean savePwd = true;
    protected int lastCacheUpId = 0;
    private String token;

    @Override
    public String getDataUrl() {
        String dataUrl =
                UserApp.getBaseUrl()
                        + "ct/ctlogin.nx?isWM=1&cvId="
                        + Integer.toString(cvId)
                        + "&itemId=1"
                        + "&rememberMe=1&addparam=P_CURVER:"+UserApp.getCompareVersion()+"&username="
                        + HttpClientUtil.urlEncode(userName) + "&password="
                        + HttpClientUtil.urlEncode(password)
                        + "&encrypt=2&addparam=P_LASTUPID:"+Integer.toString(lastCacheUpId)
                        + "&addparam=P_DEVID:" + UserApp.getInstance().getDeviceId2()
                        + "&addparam=P_DEVINFO:"
                        + HttpClientUtil.urlEncode(UserApp.getInstance().getDeviceModel())
                        + "&addparam=P_APPTYPE:"+UserApp.getAppType()
                        + "&addparam=P_MARKET:" + UserApp.getInstance().getEnvName()
                        + "&addparam=P_APPID:" + UserApp.getAppPackage()
                        + "&token=" + HttpClientUtil.urlEncode(this.token);
        // The timestamp makes every request URL distinct.
        dataUrl += "&tk=" + Long.toString(System.currentTimeMillis());
        return dataUrl;
    }
    public static void login(Activity theCtx, String userName, String password, String token, CtDataLoader.OnCtDataEvent evt)
    {
        // Any running auto-login is cancelled before this login starts.
        AutoLoginLoader.cancelLoading();
        UserLoginLoader loader ;
        try {
            loader = (UserLoginLoader) loaderClass.newInstance();
        }catch(Exception e){
            throw new CtRuntimeException(e);
        }
        loader.init(theCtx!=null?theCtx:UserApp.getInstance(), UserApp.loginCvId);
        // These stored values are read before resetUserInfo; userName, password and savePwd are
        // overwritten below, so lastCacheUpId is the stored value that reaches the request.
        loader.userName = UserApp.getInstance().getUserName();
        loader.password = PasswordUtil.format(UserApp.getInstance().getUserInfo("PASSWORD"));
        loader.savePwd = "1".equals(UserApp.getInstance().getUserInfo("SAVEPWD"));
        loader.curVer = UserApp.getCompareVersion();
        loader.lastCacheUpId = ValueUtil.IntConverter.toInt(UserApp.getInstance().getParam("lastCacheUpId", "0"));

        loader.itemId = 1;
        loader.cacheExpireTm = 0;
        // The stored user info is reset and saved before the request, so it stays reset if the
        // login fails.
        UserApp.getInstance().resetUserInfo();
        UserApp.getInstance().saveUserInfo();
        loader.userName = userName;
        loader.token = token;
        try {
            // An encryption failure becomes CtRuntimeException with a fixed message; the cause is
            // only printed.
            loader.password = PasswordUtil.format(PasswordUtil.encrypt(password));
        }catch(Exception e) {
            e.printStackTrace();
            throw new CtRuntimeException("信息加密失败");
        }
        // Forced true, so a successful login always stores the password.
        loader.savePwd = true;
        loader.setCtDataEvt(evt);
        loader.loadingMessage = "正在登录...";
        loader.loadData(loader.itemId);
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
        // Unlike auto-login, the returned info is always merged and the logged-in state saved.
        usrInfoMap.putAll(userInfo);
        if (savePwd) {
            // Stores the formatted encrypted password, which auto-login later reads back as
            // PASSWORD.
            usrInfoMap.put("PASSWORD", password);
            usrInfoMap.put("SAVEPWD", "1");
        }
        else {
            usrInfoMap.put("PASSWORD", "");
            usrInfoMap.put("SAVEPWD", "0");
        }
        UserApp.getInstance().setLoggedIn(true);
        UserApp.getInstance().saveUserInfo();
        Object cacheUpObj = dataMap.get("CACHEUPREC");
        applyCacheUpdates((List<Map<String, Object>>) cacheUpObj);
        // lastUserName is written only after a successful parse.
        UserApp.getInstance().setParam("lastUserName", userName);
    }
    public static void applyCacheUpdates(List<Map<String, Object>> cacheRecs)
    {
        // A null or empty list returns without touching lastCacheUpId.
        if ((cacheRecs == null) || (cacheRecs.size()==0)) return;
        int lastCacheUpId = ValueUtil.IntConverter.toInt(UserApp.getInstance().getParam("lastCacheUpId", "0"));
        int newCacheUpId = lastCacheUpId;
        for(Map<String,Object> cu : cacheRecs){
            int cId = ValueUtil.IntConverter.toInt(cu.get("ID"));
            String upType = ValueUtil.toStr(cu.get("UPTYPE"));
            int upItemId = ValueUtil.IntConverter.toInt(cu.get("UPITEMID"));
            String upTable = ValueUtil.toStr(cu.get("UPTABLE"));
            String cParam1 = ValueUtil.toStr(cu.get("PARAM1"));
            String cParam2 = ValueUtil.toStr(cu.get("PARAM2"));
            // Tracks the highest record id, including skipped or unknown types; e.g. stored 4 and
            // ids 5, 9, 7 end at 9.
            if (cId > newCacheUpId) newCacheUpId = cId;
            if ("CV".equals(upType)) {
                CvDataLoader.removeCacheOfCvId(upItemId);
                continue;
            }
            if ("CVT".equals(upType)) {
                CvtDataLoader.removeCacheOfCvtId( upItemId);
                continue;
            }
            if ("TABLE".equals(upType)) {
                String tblName = null;
                // The table name comes from UPTABLE, else PARAM1; with neither the record is
                // skipped.
                if ((upTable!=null) && (upTable.length()>0))
                    tblName = upTable;
                else if ((cParam1!=null) && (cParam1.length()>0))
                    tblName = cParam1;
                if ((tblName==null) || (tblName.length()==0)) continue;
                // PARAM2 "droptable=YES" asks the clear call to drop the table; any other value
                // only clears it.
                if ("droptable=YES".equals(cParam2)) {
                    UserApp.getInstance().invokeCallSimple("sqldb://"+tblName+"/clear?droptable=YES");
                    continue;
                }
                UserApp.getInstance().invokeCallSimple("sqldb://"+tblName+"/clear");
            }
        }
        // Written only when it grew, so older records never lower the stored id.
        if (newCacheUpId > lastCacheUpId) {
            UserApp.getInstance().setParam("lastCacheUpId", Integer.toString(newCacheUpId));
        }
    }
    

    @Override
    public void doCtResultProcess(Object result) {
        super.doCtResultProcess(result);
        //登录业务的API调用完毕，开始登录后初始化工作
        UserApp.getInstance().notifyUserLogin();
    }
}
