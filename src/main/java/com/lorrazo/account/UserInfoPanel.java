/*
 * Drives the account section of a host activity's layout. refresh binds the buttons and text
 * views, then shows either the logged-out panel or the profile panel. For a logged-in user it
 * loads profile data when nothing was loaded yet, or when the shared MYINFO_UPDATE stamp differs
 * from the one used last. loadUserInfo records that stamp and serves from cache when it can,
 * otherwise it fetches; bindUserInfo copies fields from the loader's map into the views.
 */
package com.lorrazo.account;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.ba.ctact.CvDataLoader;

import java.util.Map;

public final class UserInfoPanel {
    /**
     * Every view lookup goes through this activity, so it must hold the account layout.
     */
    public Activity activity;
    private CvDataLoader infoLoader;
    private int infoLoaderId = 710145;
    private TextView userNameView;
    private TextView scoreView;
    private TextView phoneView;
    private TextView emailView;
    private TextView cityView;
    /**
     * The MYINFO_UPDATE value at the last load. It is null until the first load, and comparing
     * against it decides whether refresh reloads.
     */
    private String lastUpdateTag;

    public UserInfoPanel(Activity activity) {
        this.activity = activity;
    }

    public final void refresh() {
        // Listeners and view references are replaced on every refresh, with new listener objects
        // each time.
        if (activity != null) {
            findView(R.id.btn_login).setOnClickListener(new AccountLoginClickListener(this));
            findView(R.id.btn_register).setOnClickListener(new AccountRegisterClickListener(this));
            findView(R.id.btn_logout).setOnClickListener(new LogoutClickListener(this));
            findView(R.id.user_info_edit).setOnClickListener(new MyInfoClickListener(this));
            userNameView = (TextView) findView(R.id.userName);
            scoreView = (TextView) findView(R.id.userScore);
            phoneView = (TextView) findView(R.id.userPhone);
            // The phone number comes from the app singleton, not from the loaded profile.
            phoneView.setText(UserApp.getInstance().getPhoneNum());
            emailView = (TextView) findView(R.id.userEmail);
            cityView = (TextView) findView(R.id.userCity);
        }
        boolean isLoggedIn = UserApp.getInstance().isLoggedIn();
        if (!isLoggedIn) {
            findView(R.id.not_login_panel).setVisibility(View.VISIBLE);
            findView(R.id.user_info_panel).setVisibility(View.GONE);
            findView(R.id.btn_logout).setVisibility(View.GONE);
        } else {
            findView(R.id.not_login_panel).setVisibility(View.GONE);
            findView(R.id.user_info_panel).setVisibility(View.VISIBLE);
            findView(R.id.btn_logout).setVisibility(View.VISIBLE);

            //user info
            if (lastUpdateTag == null) {
                // Seeds the stamp with the current time on first use, so loadUserInfo has a value
                // to read and send.
                if (UserApp.getInstance().getCityInfo("MYINFO_UPDATE") == null)
                    UserApp.getInstance().putCityInfo("MYINFO_UPDATE", System
                            .currentTimeMillis());
                this.loadUserInfo();
            } else {
                // Example: the last load used stamp 1000; if 2000 is later stored under
                // MYINFO_UPDATE, the next refresh reloads, otherwise the shown data stays.
                if ((lastUpdateTag != null)
                        && !lastUpdateTag.equals(UserApp.getInstance()
                        .getCityInfo("MYINFO_UPDATE").toString()))
                    this.loadUserInfo();
            }
        }
    }

    private View findView(int resId) {
        return activity.findViewById(resId);
    }

    private void loadUserInfo() {
        if (infoLoader == null) {
            infoLoader = new CvDataLoader();
            infoLoader.init(activity, infoLoaderId);
            infoLoader.showProgress = true;
        }
        // The stamp is recorded before loading, so a load that fails is not retried by refresh
        // until the stamp changes again.
        lastUpdateTag = UserApp.getInstance().getCityInfo("MYINFO_UPDATE")
                .toString();
        infoLoader.cacheExpireTm = 3600000L;// 缓存1小时
        // The stamp is sent in the request parameters, so a changed stamp gives a different
        // request.
        infoLoader.extraParams = "addparam=update:" + lastUpdateTag;
        infoLoader.loadingMessage = "加载需要时间，请耐心等待";

        infoLoader.itemId = 0;
        // A cache hit binds at once with no listener. A miss binds through UserInfoDataListener when
        // the data arrives.
        if (infoLoader.tryLoadFromCache()) {
            this.bindUserInfo();
        } else {
            UserInfoDataListener evt = new UserInfoDataListener(this);
            infoLoader.setCtDataEvt(evt);
            infoLoader.loadData(0);
        }
    }

    protected final void bindUserInfo() {
        // A null data map leaves every view untouched.
        if (infoLoader.getCurrentDataMap() != null) {
            Map<String, Object> map = infoLoader.getCurrentDataMap();
            // Each field is checked on its own; a missing value keeps whatever the view already
            // showed.
            if (map.get("userName") != null)
                userNameView.setText((CharSequence) map.get("userName"));
            // scoreView is null when the layout has no score view, so the label is skipped then.
            if (map.get("score") != null && scoreView != null) {
                scoreView.setText("积分:" + map.get("score"));
            }

            // The email row exists only in some layouts. When present it is hidden unless the
            // trimmed email is non-empty, e.g. "  " hides it.
            if (findView(R.id.layout_email) != null) {
                String mail = ValueUtil.toStringSafe(map.get("userEmail"))
                        .trim();
                Log.i("mail.length", mail.length() + "");
                if (mail.length() > 0) {
                    // The untrimmed value is shown; trimming only decides visibility.
                    emailView.setText((CharSequence) map.get("userEmail"));
                    findView(R.id.layout_email).setVisibility(View.VISIBLE);
                } else {
                    findView(R.id.layout_email).setVisibility(View.GONE);
                }
            }
            if (map.get("userCity") != null) {
                if (cityView != null) {
                    cityView.setText((CharSequence) map.get("userCity"));
                }
            }
        }
    }
}
