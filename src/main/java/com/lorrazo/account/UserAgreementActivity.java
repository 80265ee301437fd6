/*
 * Shows the user agreement under a title bar and offers two exits, the agree button and the back
 * area, each with its own listener. The activity reports its pause and resume to the app
 * singleton.
 */
package com.lorrazo.account;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.common.helpers.TitleBarHelper;

public class UserAgreementActivity extends Activity {
    protected TitleBarHelper titleBar = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_useragreement);
        titleBar = new TitleBarHelper();
        titleBar.bindActivity(this);
        // middleTitle is used right after bindActivity, so binding must have set it.
        titleBar.middleTitle.setText("用户协议");

        ((Button)findViewById(R.id.agree_bt)).setOnClickListener(new UserAgreementCloseListener(this));
        findViewById(R.id.left_layout).setOnClickListener(new UserAgreementCancelListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause and resume is reported to UserApp.getInstance().
        UserApp.getInstance().notifyActPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported after super.onResume, matching onPause, which reports after super.onPause.
        UserApp.getInstance().notifyActResume(this);
    }
}
