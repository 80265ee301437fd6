/*
 * Validates the second registration step and posts the account request. Checks run in the order
 * code, password, confirmation, and stop at the first failure with a toast. The request goes
 * through the activity's shared registration loader as a chain of addparam entries, and a
 * RegisterCompleteListener holding the phone and password handles the reply.
 */
package com.lorrazo.account;

import android.view.View;

import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.ctact.CvDataLoader;

final class RegisterSubmitListener
 implements View.OnClickListener  {

    final  RegisterActivity activity;

     RegisterSubmitListener(RegisterActivity activity) {
        this.activity =activity;
    }

    public final void onClick(View view) {
        // Created on the first tap and reused afterwards.
        if (this.activity.registerLoader==null){
            this.activity.registerLoader=new CvDataLoader();
            this.activity.registerLoader.init(activity,activity.registerLoaderId);
            this.activity.registerLoader.showProgress=true;
        }
        // Only the code is trimmed for its emptiness test; the password is checked untrimmed, so a
        // password of only spaces passes.
        if (this.activity. codeInput.getText()==null||this.activity. codeInput.getText().toString().trim().length()==0){
            UserApp.showToast(this.activity, "请输入验证码");
            return ;
        }
        String phone=this.activity.phoneInput.getText().toString();
        String password=this.activity.passwordInput.getText().toString();
        String password2=this.activity.passwordConfirmInput.getText().toString();
        if (password==null||password.length()==0){
            UserApp.showToast(this.activity, "请输入密码");
            return ;
        }
        // The match must be exact; e.g. "abc" against "abc " is rejected.
        if (password2==null||!password.equals(password2)){
            UserApp.showToast(this.activity, "两次输入的密码不一样，请确认");
            return ;
        }
        // Name, sex and city are sent empty. The typed values and the device model are
        // URL-encoded; the device id, app type, environment name, package and version are appended
        // raw.
        this.activity.registerLoader.extraParams="addparam=P_PHONENUM:"+ HttpClientUtil.urlEncode(phone)
                +"&addparam=P_VERCODE:"+HttpClientUtil.urlEncode(this.activity. codeInput.getText().toString())
                +"&addparam=P_PWD:"+ HttpClientUtil.urlEncode(password)
                +"&addparam=P_NAME:&addparam=P_SEX:&addparam=P_USERCITY:&addparam=P_DEVID:"+ UserApp.getInstance().getDeviceId2()
                +"&addparam=P_DEVINFO:"+ HttpClientUtil.urlEncode(UserApp.getInstance().getDeviceModel())
                +"&addparam=P_APPTYPE:"+UserApp.getAppType()
                +"&addparam=P_MARKET:"+UserApp.getInstance().getEnvName()
                +"&addparam=P_APPID:"+UserApp.getAppPackage()
                +"&addparam=P_CURVER:"+UserApp.getCompareVersion()
                +"&addparam=P_USAGREE:1"
        ;
        this.activity.registerLoader.cacheExpireTm = 0;
        RegisterCompleteListener evt=new RegisterCompleteListener(activity,phone,password);
        this.activity.registerLoader.setCtDataEvt(evt);
        this.activity.registerLoader.loadData(1);
    }
}
