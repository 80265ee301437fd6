package com.lorrazo.common.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.ba.ctact.CvDataLoader;
import com.lorrazo.ba.ctact.CvtDataLoader;
import com.lorrazo.autotraffic_zs_taxi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FavoriteHelper — 收藏夹管理助手类
 *
 * 核心功能：
 * - 收藏数据的本地/远程存储与同步
 * - 收藏选择对话框（我的位置、地图选点、附近站点、收藏夹）
 * - 游客收藏迁移到当前用户
 * - 带时间节流的远程同步
 */
public final class FavoriteHelper {
    /** 远程收藏数据视图ID（用于保存） */
    public static int saveDataId = -1;

    /** 远程收藏数据视图ID（用于拉取列表） */
    public static int favDataId = -1;

    /** 是否需要登录才能使用收藏功能 */
    public static boolean needLogin = false;

    /** 上次远程同步时间 */
    public static long lastSyncTime = -1;

    /** 上次同步的用户名 */
    public static String syncUser = null;

    /** 同步开始时间（去重用） */
    static long syncStartTime = 0;

    /** 缓存过期时间（默认60秒） */
    public static long cacheExpireMs = 1000 * 60;

    /**
     * 迁移游客收藏到当前登录用户
     */
    public static void migrateGuestFavorites(Context ctx) {
        UserApp ua = UserApp.getInstance();
        String userName = ua.getUserName();
        // Runs only for a signed-in user other than guest, and only when the local favorites table
        // is available.
        if (userName.equals("guest") || !ua.canInvoke("user_favorite_info")) return;
        // Each guest row gets the favId and favUser of the signed-in user, as a favorite built for
        // that user has. saveRemote(true) posts it when saveDataId and the user id are positive,
        // and otherwise writes it locally; once the user's row is stored the guest row goes.
        Object result = ua.invokeCallSimple("sqldb://user_favorite_info/get?user=guest");
        if (result instanceof List) {
            List<Map<String, Object>> items = (List<Map<String, Object>>) result;
            for (Map<String, Object> item : items) {
                Favorite fav = new Favorite(ctx);
                fav.populateFromMap(item);
                Map<String, Object> guestRow = new HashMap<String, Object>();
                // The guest row's id is captured before favId is replaced, because the removal
                // below must target the old row.
                guestRow.put("id", fav.favId);
                fav.favUser = userName;
                fav.favId = buildFavQuery(fav.favType, fav.city, fav.favName, userName);
                fav.saveRemote(true);
                if (fav.isStored()) ua.invokeCall("sqldb://user_favorite_info/remove", guestRow);
            }
        }
    }

    /**
     * 检查是否正在同步收藏
     */
    public static boolean isSyncing() {
        // Nonzero from the moment syncRemoteFavorites starts a load until FavSyncListener reports
        // success, error or cancel.
        return syncStartTime != 0;
    }

    /**
     * 从远程同步收藏列表到本地（带时间节流）
     */
    public static void syncRemoteFavorites(Context ctx) {
        // Needs a configured list view id and a logged-in user; otherwise no sync is attempted.
        if (favDataId <= 0 || !UserApp.getInstance().isLoggedIn()) return;
        // syncStartTime is 0 when idle, so nt minus it is large and the guard below passes; it
        // only blocks calls made within two seconds of starting a load that is still in progress.
        long nt = System.currentTimeMillis();
        // 防重入：2秒内不重复同步
        if (nt - syncStartTime < 1000 * 2) return;

        // On first use, or after the signed-in user changes, the last sync time is reloaded from
        // that user's saved parameter; -1 marks it as not yet loaded.
        if (lastSyncTime == -1 || syncUser == null || !syncUser.equals(UserApp.getInstance().getUserName())) {
            lastSyncTime = -1;
            syncUser = UserApp.getInstance().getUserName();
            String key = "APP_CONFIG.lastFavSyncTick." + syncUser;
            String lastTickStr = UserApp.getInstance().getParam(key, null);
            if (lastTickStr != null) lastSyncTime = ValueUtil.parseLong(lastTickStr);
            // A missing parameter leaves 0, meaning never synced, which forces a load below.
            if (lastSyncTime == -1) lastSyncTime = 0;
        }

        // Example with cacheExpireMs at 60000: a last sync 30 s ago skips the load, while one 61 s
        // ago starts a new load; a value of 0 always loads.
        if (lastSyncTime == 0 || nt - lastSyncTime >= cacheExpireMs) {
            // Set before loading so that isSyncing reports true and repeated calls hit the
            // two-second guard.
            syncStartTime = nt;
            CvtDataLoader dtLoader = new CvtDataLoader();
            dtLoader.init(ctx, favDataId);
            // The server list is filtered by the URL-encoded user name and the numeric user id.
            dtLoader.extraParams = "ADDPARAM_P_FAV_USER=" + HttpClientUtil.urlEncode(UserApp.getInstance().getUserName())
                    + "&ADDPARAM_P_CURUSERID=" + Integer.toString(UserApp.getInstance().getUserId());
            // The loader's own cache uses the same interval as the sync throttle.
            dtLoader.cacheExpireTm = cacheExpireMs;
            dtLoader.loadingMessage = "正在加载收藏数据，请稍候...";
            dtLoader.showProgress = false;
            // FavSyncListener stores the rows and clears syncStartTime on load, error or cancel.
            dtLoader.setCtDataEvt(new FavSyncListener());
            dtLoader.loadData();
        }
    }

    /**
     * 构建收藏查询参数字符串
     */
    public static String buildFavQuery(String favType, String city, String name, String userName) {
        // The result starts with '&' and serves as a favorite's id, so the same type, city, name
        // and user always give the same id, which isStored and the remove calls look up. Each
        // value goes through HttpClientUtil.urlEncode, giving the shape
        // &type=<type>&city=<city>&name=<name>&user=<user> with each part encoded.
        String query = "&type=" + HttpClientUtil.urlEncode(favType)
                + "&city=" + HttpClientUtil.urlEncode(city)
                + "&name=" + HttpClientUtil.urlEncode(name)
                + "&user=" + HttpClientUtil.urlEncode(userName);
        return query;
    }

    /**
     * 收藏选择回调接口
     */
    public static interface OnFavoriteSelectListener {
        /**
         * Called by ChoiceDialogListener and SingleChoiceListener with the Favorite behind the
         * tapped row.
         */
        void onFavoriteSelected(Favorite fav);
    }

    // ========== 收藏选项（带图标的列表项） ==========

    public static final class ChoiceItem {
        /**
         * Drawable shown by ChoiceAdapter; it stays 0 for options that match none of the known
         * labels.
         */
        public int iconRes;
        public String text;
        /**
         * null marks the row that opens the favorites list; otherwise it holds a Favorite built
         * from the option text.
         */
        public Object tag;
    }

    // ========== 收藏主数据类 ==========

    /**
     * 收藏项数据模型
     */
    public static final class Favorite {
        /**
         * Context used only to start the save and remove loaders.
         */
        protected Context context;
        protected String favId, favType, city, favName, favValue, favMemo;
        protected String favUser, favTime;
        protected String param1, param2, param3, param4, param5, param6, param7, param8, param9;
        /**
         * Inserted into the progress and error messages for save and remove.
         */
        public String displayName = "收藏项";

        /**
         * Leaves every record field null; callers fill them with populateFromMap or
         * populateFromUpperMap.
         */
        public Favorite(Context ctx) {
            this.context = ctx;
        }

        public Favorite(Context ctx, String type, String cityName, String name, String value, String user) {
            super();
            this.context = ctx;
            // The id is derived from type, city, name and user, so building the same favorite
            // again gives the same id.
            this.favId = buildFavQuery(type, cityName, name, user);
            this.favType = type;
            this.city = cityName;
            this.favName = name;
            this.favValue = value;
            this.favUser = user;
            // favMemo and param1 to param9 stay null for favorites built with this constructor.
            this.favTime = ValueUtil.getNowTimeString();
        }

        public final String getFavType() {
            return favType;
        }

        public final String getFavName() {
            return favName;
        }

        public final String getFavValue() {
            return favValue;
        }

        /**
         * 构建收藏列表查询 URL
         */
        public static String buildListUrl(String type, String city, String userName) {
            // Lists at most 50 of the user's favorites for one type and city, newest first by
            // fav_time.
            return "sqldb://user_favorite_info/get?type=" + HttpClientUtil.urlEncode(type)
                    + "&city=" + HttpClientUtil.urlEncode(city)
                    + "&user=" + HttpClientUtil.urlEncode(userName)
                    + "&MaxRowCount=50"
                    + "&OrderBy=fav_time desc";
        }

        @Override
        public final String toString() {
            // The name is what the favorites dialog shows for each row.
            return favName;
        }

        /**
         * 检查此收藏是否已存储于本地DB
         */
        public final boolean isStored() {
            // Returns false when the local table is not set up, when the query yields null or a
            // non-list, or when no row has this id.
            if (!UserApp.getInstance().canInvoke("user_favorite_info")) return false;
            Map<String, Object> prms = new HashMap<String, Object>();
            prms.put("id", favId);
            Object result = UserApp.getInstance().invokeCall("sqldb://user_favorite_info/get", prms);
            if (result == null) return false;
            if (result instanceof List) {
                return ((List<?>) result).size() != 0;
            }
            return false;
        }

        /**
         * 保存收藏：可远程保存时先提交远程，成功后再存本地；否则直接存本地
         */
        public final void saveRemote(boolean postRemote) {
            // A remote save needs postRemote to be true, a configured save view and a signed-in
            // user with a positive id; in any other case the row is written locally at once.
            if (postRemote && saveDataId > 0 && UserApp.getInstance().getUserId() > 0) {
                CvDataLoader pLoader = new CvDataLoader();
                pLoader.init(context, saveDataId);
                pLoader.itemId = 1;
                pLoader.ctAction = "View";
                Map<String, Object> prms = new HashMap<String, Object>();
                prms.put("ADDPARAM_P_ID", favId);
                prms.put("ADDPARAM_P_FAV_TYPE", favType);
                prms.put("ADDPARAM_P_CITY", city);
                prms.put("ADDPARAM_P_NAME", favName);
                prms.put("ADDPARAM_P_VALUE", favValue);
                prms.put("ADDPARAM_P_MEMO", favMemo);
                prms.put("ADDPARAM_P_FAV_USER", favUser);
                prms.put("ADDPARAM_P_FAV_TIME", favTime);
                prms.put("ADDPARAM_P_PARAM1", param1);
                prms.put("ADDPARAM_P_PARAM2", param2);
                prms.put("ADDPARAM_P_PARAM3", param3);
                prms.put("ADDPARAM_P_PARAM4", param4);
                prms.put("ADDPARAM_P_PARAM5", param5);
                prms.put("ADDPARAM_P_PARAM6", param6);
                prms.put("ADDPARAM_P_PARAM7", param7);
                prms.put("ADDPARAM_P_PARAM8", param8);
                prms.put("ADDPARAM_P_PARAM9", param9);
                prms.put("ADDPARAM_P_CURUSERID", Integer.toString(UserApp.getInstance().getUserId()));
                // The same save view also handles removal; ADDPARAM_P_ACT tells the two apart,
                // with REMOVE sent by removeRemote.
                prms.put("ADDPARAM_P_ACT", "ADD");
                pLoader.postParams = prms;
                pLoader.loadingMessage = "正在保存" + displayName + "，请稍候...";
                // The local write happens only after the server reports success. On error a toast
                // is shown and nothing is stored locally, so isStored stays false until the save
                // succeeds.
                pLoader.setCtDataEvt(new SaveEventListener(this));
                pLoader.loadData();
            } else {
                saveLocally();
            }
        }

        /**
         * 保存收藏到本地数据库
         */
        public final void saveLocally() {
            // Creates the local table on first use, with 17 columns each declared with type s,
            // matching the keys written below.
            if (!UserApp.getInstance().canInvoke("user_favorite_info")) {
                String dbCfg = "sqldb://user_favorite_info/init?id=s";
                dbCfg += "&type=s";
                dbCfg += "&city=s";
                dbCfg += "&name=s";
                dbCfg += "&value=s";
                dbCfg += "&memo=s";
                dbCfg += "&user=s";
                dbCfg += "&fav_time=s";
                dbCfg += "&param1=s";
                dbCfg += "&param2=s";
                dbCfg += "&param3=s";
                dbCfg += "&param4=s";
                dbCfg += "&param5=s";
                dbCfg += "&param6=s";
                dbCfg += "&param7=s";
                dbCfg += "&param8=s";
                dbCfg += "&param9=s";
                UserApp.getInstance().invokeCallSimple(dbCfg);
            }
            Map<String, Object> prms = new HashMap<String, Object>();
            prms.put("id", favId);
            prms.put("type", favType);
            prms.put("city", city);
            prms.put("name", favName);
            prms.put("value", favValue);
            prms.put("memo", favMemo);
            prms.put("user", favUser);
            prms.put("fav_time", favTime);
            prms.put("param1", param1);
            prms.put("param2", param2);
            prms.put("param3", param3);
            prms.put("param4", param4);
            prms.put("param5", param5);
            prms.put("param6", param6);
            prms.put("param7", param7);
            prms.put("param8", param8);
            prms.put("param9", param9);
            // The row is keyed by favId, so isStored and removeRemote find it by that id.
            UserApp.getInstance().invokeCall("sqldb://user_favorite_info/put", prms);
        }

        /**
         * 从 Map 填充字段
         */
        public final void populateFromMap(Map<String, Object> item) {
            // Keys here are the local column names, as returned by the sqldb get calls.
            this.favId = ValueUtil.toStr(item.get("id"));
            this.favType = ValueUtil.toStr(item.get("type"));
            this.city = ValueUtil.toStr(item.get("city"));
            this.favName = ValueUtil.toStr(item.get("name"));
            this.favValue = ValueUtil.toStr(item.get("value"));
            this.favMemo = ValueUtil.toStr(item.get("memo"));
            this.favUser = ValueUtil.toStr(item.get("user"));
            this.favTime = ValueUtil.toStr(item.get("fav_time"));
            this.param1 = ValueUtil.toStr(item.get("param1"));
            this.param2 = ValueUtil.toStr(item.get("param2"));
            this.param3 = ValueUtil.toStr(item.get("param3"));
            this.param4 = ValueUtil.toStr(item.get("param4"));
            this.param5 = ValueUtil.toStr(item.get("param5"));
            this.param6 = ValueUtil.toStr(item.get("param6"));
            this.param7 = ValueUtil.toStr(item.get("param7"));
            this.param8 = ValueUtil.toStr(item.get("param8"));
            this.param9 = ValueUtil.toStr(item.get("param9"));
        }

        /**
         * 从大写字段名的 Map 填充字段
         */
        public final void populateFromUpperMap(Map<String, Object> item) {
            // Keys are the upper-case column names of rows from the remote list view, as read by
            // FavSyncListener.
            this.favId = ValueUtil.toStr(item.get("ID"));
            this.favType = ValueUtil.toStr(item.get("FAV_TYPE"));
            this.city = ValueUtil.toStr(item.get("CITY"));
            this.favName = ValueUtil.toStr(item.get("NAME"));
            this.favValue = ValueUtil.toStr(item.get("VALUE"));
            this.favMemo = ValueUtil.toStr(item.get("MEMO"));
            this.favUser = ValueUtil.toStr(item.get("FAV_USER"));
            this.favTime = ValueUtil.toStr(item.get("FAV_TIME"));
            this.param1 = ValueUtil.toStr(item.get("PARAM1"));
            this.param2 = ValueUtil.toStr(item.get("PARAM2"));
            this.param3 = ValueUtil.toStr(item.get("PARAM3"));
            this.param4 = ValueUtil.toStr(item.get("PARAM4"));
            this.param5 = ValueUtil.toStr(item.get("PARAM5"));
            this.param6 = ValueUtil.toStr(item.get("PARAM6"));
            this.param7 = ValueUtil.toStr(item.get("PARAM7"));
            this.param8 = ValueUtil.toStr(item.get("PARAM8"));
            this.param9 = ValueUtil.toStr(item.get("PARAM9"));
        }

        /**
         * 从本地移除此收藏，可远程同步时同时提交远程移除
         */
        public final boolean removeRemote() {
            // Without the local table, nothing is removed and false is returned.
            if (!UserApp.getInstance().canInvoke("user_favorite_info")) return false;
            Map<String, Object> prms = new HashMap<String, Object>();
            prms.put("id", favId);
            // The local row is removed first, whether or not a remote removal follows.
            UserApp.getInstance().invokeCall("sqldb://user_favorite_info/remove", prms);
            // Uses the same conditions as a remote save. The loader has no event listener, so its
            // outcome does not affect the return value, which is true once the local remove call
            // has been made.
            if (saveDataId > 0 && UserApp.getInstance().getUserId() > 0) {
                CvDataLoader ctLoader = new CvDataLoader();
                ctLoader.init(context, saveDataId);
                ctLoader.itemId = 1;
                ctLoader.ctAction = "View";
                Map<String, Object> prms2 = new HashMap<String, Object>();
                prms2.put("ADDPARAM_P_ID", favId);
                prms2.put("ADDPARAM_P_FAV_TYPE", favType);
                prms2.put("ADDPARAM_P_CITY", city);
                prms2.put("ADDPARAM_P_NAME", favName);
                // Only the identifying fields are posted for removal.
                prms2.put("ADDPARAM_P_FAV_USER", favUser);
                prms2.put("ADDPARAM_P_CURUSERID", Integer.toString(UserApp.getInstance().getUserId()));
                prms2.put("ADDPARAM_P_ACT", "REMOVE");
                ctLoader.postParams = prms2;
                ctLoader.loadingMessage = "正在移除" + displayName + "，请稍候...";
                ctLoader.loadData();
            }
            return true;
        }
    }

    // ========== 公共 API ==========

    /**
     * 显示收藏选择对话框
     *
     * @param ctx       上下文
     * @param title     标题
     * @param type      收藏类型
     * @param city      城市
     * @param listener  选择回调
     * @param options   额外选项：null或空=直接显示收藏夹，末项为"no_fav"=不加"从收藏夹选择"项，其他=额外本地选项
     */
    public static void showChooseDialog(Context ctx, String title, String type, String city,
                                        OnFavoriteSelectListener listener, String[] options) {
        // With no options there is nothing to add, so the plain favorites dialog is shown instead.
        if (options == null || options.length == 0) {
            showFavoriteDialog(ctx, title, type, city, listener, options);
            return;
        }
        ArrayList<ChoiceItem> items = new ArrayList<ChoiceItem>();
        for (String opt : options) {
            ChoiceItem cItem = new ChoiceItem();
            // Icons are chosen by a substring of the option text; any other option keeps icon 0.
            if (opt.contains("使用我的位置")) {
                cItem.iconRes = R.drawable.comm_icon_locate;
            } else if (opt.contains("从地图上选取")) {
                cItem.iconRes = R.drawable.comm_icon_select_spot;
            } else if (opt.contains("选择附近站点")) {
                cItem.iconRes = R.drawable.comm_icon_station_board;
            } else if (opt.contains("no_fav")) {
                // Any option containing no_fav is left out of the list.
                continue;
            }
            cItem.text = opt;
            // Each option becomes a Favorite named after its text, with an empty value and user,
            // so the callback receives the option label as favName.
            cItem.tag = new Favorite(ctx, type, city, opt, "", "");
            items.add(cItem);
        }
        // The favorites row is appended unless the last option is exactly no_fav. For example,
        // options [使用我的位置, no_fav] give one row, while [使用我的位置] gives two, the second with a null
        // tag.
        if (!options[options.length - 1].equals("no_fav")) {
            ChoiceItem cItem = new ChoiceItem();
            cItem.iconRes = R.drawable.comm_icon_collection;
            cItem.text = "从收藏夹选择";
            items.add(cItem);
        }
        // ctx must be an Activity, because the adapter inflates its rows through it.
        ChoiceAdapter adapter = new ChoiceAdapter((Activity) ctx, items);
        AlertDialog.Builder builder = UserApp.newAlertBuilder(ctx);
        if (title == null) builder.setTitle("请选择");
        else builder.setTitle(title);
        // The listener receives the same list as the adapter, so a tapped position indexes the
        // right item.
        builder.setAdapter(adapter, new ChoiceDialogListener(listener, items, ctx, title, type, city));
        builder.setNegativeButton("取消", new CancelClickListener());
        UserApp.showDialog(builder.create());
    }

    /**
     * 显示收藏夹对话框（单选列表）
     */
    public static void showFavoriteDialog(Context ctx, String title, String type, String city,
                                          OnFavoriteSelectListener listener, String[] extraOptions) {
        // When favorites require login and the user is not logged in, the login form opens instead
        // and no list is shown.
        if (!UserApp.getInstance().isLoggedIn() && needLogin) {
            AppUrlManager.showLoginFormEx(ctx, null, "1", "从收藏夹选择");
            return;
        }

        String favUrl = Favorite.buildListUrl(type, city, UserApp.getInstance().getUserName());
        List<Favorite> favorites = new ArrayList<Favorite>();

        // Extra options come first, as favorites named by their text, followed by up to 50 stored
        // favorites.
        if (extraOptions != null && extraOptions.length > 0) {
            for (String opt : extraOptions) {
                favorites.add(new Favorite(ctx, type, city, opt, "", ""));
            }
        }

        Object result = UserApp.getInstance().invokeCallSimple(favUrl);
        if (result instanceof List) {
            List<Map<String, Object>> items = (List<Map<String, Object>>) result;
            for (Map<String, Object> item : items) {
                Favorite fav = new Favorite(ctx);
                fav.populateFromMap(item);
                favorites.add(fav);
            }
        }

        // An empty combined list shows a toast rather than an empty dialog.
        if (favorites.size() == 0) {
            UserApp.showToastByApp("您的收藏记录是空的");
        } else {
            AlertDialog.Builder builder = UserApp.newAlertBuilder(ctx);
            if (title == null) builder.setTitle("收藏夹");
            else builder.setTitle(title);
            // The first row starts checked. The labels and the listener share the same list order,
            // so which indexes favorites directly.
            builder.setSingleChoiceItems(toDisplayNames(favorites), 0, new SingleChoiceListener(listener, favorites));
            UserApp.showDialog(builder.create());
        }
    }

    // ========== 内部转换工具 ==========

    private static String[] toDisplayNames(List<Favorite> list) {
        // Labels come from Favorite.toString, that is, each favName in list order.
        String[] arr = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            arr[i] = list.get(i).toString();
        }
        return arr;
    }

    /**
     * 按类型加载收藏列表（返回 List<Favorite>）
     */
    public static List<Favorite> loadFavorites(Context ctx, String favType, String city) {
        // Uses the same query as the favorites dialog; a non-list result gives an empty list,
        // never null.
        String favUrl = Favorite.buildListUrl(favType, city, UserApp.getInstance().getUserName());
        Object result = UserApp.getInstance().invokeCallSimple(favUrl);
        List<Favorite> favList = new ArrayList<Favorite>();
        if (result instanceof List) {
            List<Map<String, Object>> items = (List<Map<String, Object>>) result;
            for (Map<String, Object> item : items) {
                Favorite fav = new Favorite(ctx);
                fav.populateFromMap(item);
                favList.add(fav);
            }
        }
        return favList;
    }

    // ========== 适配器 ==========

    public static final class ChoiceAdapter extends ArrayAdapter<ChoiceItem> {
        private List<ChoiceItem> items;
        private Activity activity;

        public ChoiceAdapter(Activity act, List<ChoiceItem> list) {
            // Layout id 0 is passed because getView inflates its own row layout.
            super(act, 0, list);
            this.activity = act;
            this.items = list;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row is reused; icon and text are set on every call, so none of the
            // previous item's content remains.
            if (view == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                // Inflated without a parent, so the layout root's parameters are not applied.
                view = inflater.inflate(R.layout.comm_icon_check_list_item, null);
            }
            ChoiceItem item = items.get(position);
            ImageView imgView = (ImageView) view.findViewById(R.id.img);
            imgView.setBackgroundResource(item.iconRes);
            TextView textView = (TextView) view.findViewById(R.id.prief);
            textView.setText(item.text);
            return view;
        }
    }
}
