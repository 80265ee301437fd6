/*
 * Changes the account password. onCreate wires row taps to focus listeners and connects the done
 * key and the OK button. submitPasswordChange checks the three fields and posts them as form
 * values through a lazily created loader, whose result goes to ResetPasswordDataListener.
 */
package com.lorrazo.account;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.ctact.CvDataLoader;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends Activity {
    CvDataLoader resetLoader;
    /**
     * Id passed to the loader's init on the first submit.
     */
    int resetLoaderId=710144;
    EditText oldPasswordInput,passwordInput,confirmPasswordInput;
    private LinearLayout oldPasswordPanel,passwordPanel,confirmPasswordPanel;
    private Button okButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_reset_password);
        findViewById(R.id.left_layout).setOnClickListener(new ResetPasswordCloseListener(this));
        oldPasswordInput=(EditText)findViewById(R.id.oldpassword);
        oldPasswordPanel =(LinearLayout)findViewById(R.id.oldpassword_input);
        oldPasswordPanel.setOnClickListener(new ResetPasswordFirstFieldFocusListener(this));
        passwordInput=(EditText)findViewById(R.id.password);
        passwordPanel=(LinearLayout)findViewById(R.id.password_input);
        passwordPanel.setOnClickListener(new ResetPasswordSecondFieldFocusListener(this));
        confirmPasswordInput=(EditText)findViewById(R.id.password2);
        confirmPasswordPanel=(LinearLayout)findViewById(R.id.password_input2);
        confirmPasswordPanel.setOnClickListener(new ResetPasswordThirdFieldFocusListener(this));
        confirmPasswordInput.setOnEditorActionListener(new ResetPasswordEditorActionListener(this));
        okButton=(Button)findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new ResetPasswordClickListener(this));
    }

    // Validates the inputs and posts the password change
    static void submitPasswordChange(ResetPasswordActivity activity) {
        // Created once per activity; later submits reuse the same loader and replace its listener.
        if (activity.resetLoader==null){
            activity.resetLoader=new CvDataLoader();
            activity.resetLoader.init(activity,activity.resetLoaderId);
            activity.resetLoader.showProgress=true;
        }
        // All three fields are trimmed, so surrounding spaces are dropped before the checks and
        // before sending; e.g. " abc " is posted as "abc".
        String oldPassword=activity.oldPasswordInput.getText().toString().trim();
        String password=activity.passwordInput.getText().toString().trim();
        String password2=activity.confirmPasswordInput.getText().toString().trim();
        Map<String, Object> params=new HashMap<>();
        // toString never yields null here, so these checks come down to emptiness; they run in
        // field order and the first empty field stops the submit.
        if (oldPassword==null||oldPassword.length()==0){
            UserApp.showToast(activity, "请输入原密码");
            return ;
        }
        if (password==null||password.length()==0){
            UserApp.showToast(activity, "请输入新密码!");
            return ;
        }
        if (password2==null||password2.length()==0){
            UserApp.showToast(activity, "请输入确认密码!");
            return ;
        }
        // Compared after trimming, so "abc" and "abc " count as equal.
        if (!password.equals(password2)){
            UserApp.showToast(activity, "新密码不一致!");
            return ;
        }
        // Both copies of the new password are sent, not just one.
        params.put("u_oldpassword", oldPassword);
        params.put("u_password1", password);
        params.put("u_password2", password2);
        // Sent as post parameters with loadData(0), unlike registration, which uses extraParams
        // and loadData(1).
        activity.resetLoader.postParams=params;
        activity.resetLoader.cacheExpireTm = 0;
        ResetPasswordDataListener evt=new ResetPasswordDataListener(activity);
        activity.resetLoader.setCtDataEvt(evt);
        activity.resetLoader.loadData(0);
    }
}
