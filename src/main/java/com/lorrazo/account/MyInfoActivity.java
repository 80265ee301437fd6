/*
 * Edits the signed-in user's profile. onCreate builds infoLoader for page 710145 and loads it, and
 * onDataLoaded fills the name and gender fields from the result. saveInfo builds saveLoader the
 * first time it runs and posts the fields. Both loaders report to this activity, so onDataLoaded
 * tells them apart by identity; for a save it shows the reply, stamps MYINFO_UPDATE and closes.
 * Focus, gender and password rows use separate listener classes.
 */
package com.lorrazo.account;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.ba.ctact.CvDataLoader;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * My info: the user's name, gender and a new password, loaded from the user info page (710145)
 * and saved through the user update page (710144). A saved change bumps MYINFO_UPDATE, so the
 * account panel loads the info again.
 */
public class MyInfoActivity extends Activity implements CtDataLoader.OnCtDataEvent {
    EditText nameInput;
    EditText passwordInput;
    TextView genderInput;
    String originalName = "", originalPassword = "", originalGender = "";
    /**
     * Both loaders call back into this activity; onDataLoaded tells them apart by comparing the
     * loader with infoLoader.
     */
    private CvDataLoader infoLoader, saveLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_myinfo);
        findViewById(R.id.left_layout).setOnClickListener(new MyInfoCloseListener(this));
        ((TextView) findViewById(R.id.info_phone)).setText(UserApp.getInstance().getPhoneNum());
        nameInput = (EditText) findViewById(R.id.name);
        findViewById(R.id.info_name).setOnClickListener(new MyInfoNameFocusListener(this));
        genderInput = (TextView) findViewById(R.id.sex);
        findViewById(R.id.info_sex).setOnClickListener(new GenderToggleListener(this));
        passwordInput = (EditText) findViewById(R.id.password);
        findViewById(R.id.password_input).setOnClickListener(new MyInfoPasswordFocusListener(this));
        findViewById(R.id.info_password).setOnClickListener(new OpenResetPasswordListener(this));
        findViewById(R.id.save).setOnClickListener(new MyInfoSaveListener(this));
        infoLoader = new CvDataLoader();
        infoLoader.init(this, 710145);
        infoLoader.itemId = 0;
        // 3600000 ms is one hour, the cache time for the info load.
        infoLoader.cacheExpireTm = 3600000L;
        // The MYINFO_UPDATE stamp goes into the request, so the parameters change whenever a save
        // stores a new stamp; for example, a stamp of 5 gives "addparam=update:5".
        infoLoader.extraParams = "addparam=update:" + UserApp.getInstance().getCityInfo("MYINFO_UPDATE");
        infoLoader.loadingMessage = "正在加载...";
        infoLoader.setCtDataEvt(this);
        infoLoader.loadData(0);
    }

    /** Posts the name, gender and, if one is typed, the new password. */
    static void saveInfo(MyInfoActivity act) {
        // Built on the first save and reused after that, with cacheExpireTm 0 rather than the info
        // loader's one hour.
        if (act.saveLoader == null) {
            act.saveLoader = new CvDataLoader();
            act.saveLoader.init(act, 710144);
            act.saveLoader.itemId = 0;
            act.saveLoader.cacheExpireTm = 0;
            act.saveLoader.loadingMessage = "正在保存...";
            act.saveLoader.setCtDataEvt(act);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("u_name", act.nameInput.getText().toString().trim());
        // The gender is sent as whatever text genderInput shows, as last set by
        // GenderToggleListener.
        params.put("u_sex", act.genderInput.getText().toString());
        // The password is sent untrimmed, and as an empty string when nothing is typed.
        params.put("u_password", act.passwordInput.getText().toString());
        // postParams is replaced on every save, so each call posts only the current field values.
        act.saveLoader.postParams = params;
        act.saveLoader.loadData(0);
    }

    @Override
    public void onDataLoaded(CtDataLoader loader) {
        Map<String, Object> map = loader.getCurrentDataMap();
        if (loader == infoLoader) {
            originalName = ValueUtil.toStringSafe(map.get("userName"));
            originalGender = ValueUtil.toStringSafe(map.get("userSex"));
            nameInput.setText(originalName);
            genderInput.setText(originalGender);
            return;
        }
        // A missing or empty userupdate_res gives the default success toast; any other text is
        // shown as the server's message.
        String res = ValueUtil.toStr(map.get("userupdate_res"));
        UserApp.showToastByApp(res == null || res.length() == 0 ? "保存成功" : res);
        // The current time in ms is stored before finish, so anything that reads MYINFO_UPDATE
        // afterwards sees the new stamp.
        UserApp.getInstance().putCityInfo("MYINFO_UPDATE", System.currentTimeMillis());
        finish();
    }

    @Override
    public void onDataError(String msg) {
        // Errors from either loader only show a toast; the screen stays open, so the user can try
        // again.
        UserApp.showToast(this, msg);
    }

    @Override
    public void onDataCanceled() {
        UserApp.showToast(this, "操作中止");
    }

    @Override
    public void afterFetchData() {
    }
}
