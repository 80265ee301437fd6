package com.lorrazo.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.ctact.AppUrlParserIntf;
import com.lorrazo.ba.ctact.CvDataLoader;

public class RegisterActivity extends Activity {
    public static Class<?> activityClass = RegisterActivity.class;
    /**
     * Loader ids for the code request and the registration post; each is passed to init when its
     * loader is first created.
     */
    public static int phoneCodeLoaderId=710085;
    public static int registerLoaderId=710086;

    LinearLayout phoneStep,codeStep;
    EditText phoneInput;
    CheckBox acceptCheck;
    TextView codeMessage;
    EditText codeInput;
    EditText passwordInput;
    EditText passwordConfirmInput;
    /**
     * Each loader is created lazily on first use and reused on later taps.
     */
    CvDataLoader smsLoader,registerLoader;
    private Button okButton,getCodeButton;
    private RegSmsReceiver smsReceiver;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register);
        findViewById(R.id.left_layout).setOnClickListener(new RegisterCloseListener(this));
        phoneStep=(LinearLayout)findViewById(R.id.step1);
        phoneStep.setVisibility(View.VISIBLE);
        phoneInput=(EditText)findViewById(R.id.phone) ;
        phoneInput.setOnEditorActionListener(new RegisterEditorActionListener(this));
        acceptCheck=(CheckBox)findViewById(R.id.accept);
        findViewById(R.id.phone_input).setOnClickListener(new RegisterFirstFieldFocusListener(this));
        getCodeButton = (Button) findViewById(R.id.btn_get);
        getCodeButton.setOnClickListener(new RegisterClickListener(this));
        findViewById(R.id.btn_agreement).setOnClickListener(new RegisterUrlClickListener(this));
        codeStep=(LinearLayout)findViewById(R.id.step2);
        codeStep.setVisibility(View.GONE);
        codeMessage=(TextView)findViewById(R.id.yzm_msg) ;
        codeInput=(EditText)findViewById(R.id.yzm);
        findViewById(R.id.yzm_input).setOnClickListener(new RegisterSecondFieldFocusListener(this));
        passwordInput=(EditText)findViewById(R.id.password);
        findViewById(R.id.password_input).setOnClickListener(new RegisterThirdFieldFocusListener(this));
        passwordConfirmInput=(EditText)findViewById(R.id.password2);
        findViewById(R.id.password_input2).setOnClickListener(new RegisterFourthFieldFocusListener(this));
        passwordConfirmInput.setOnEditorActionListener(new RegisterDoneEditorActionListener(this));
        okButton=(Button)findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new RegisterSubmitListener(this));
        // The receiver is kept in a field so that onDestroy unregisters the same instance.
        smsReceiver = new RegSmsReceiver(this);
        IntentFilter flt = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Priority 1000 places this receiver ahead of lower-priority receivers of the same ordered
        // broadcast.
        flt.setPriority(1000);
        registerReceiver(smsReceiver, flt);
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the registration in onCreate; without it the receiver would
        // outlive the activity.
        unregisterReceiver(smsReceiver);
        super.onDestroy();
    }
    /**
     * Takes the text after the marker up to the first terminator. For example, "ab您的验证码：4821。x"
     * gives a marker index of 2, a start of 8, a terminator at 4 and the code "4821". It returns
     * quietly on null, on a missing marker, on a marker at index 0, or when no terminator follows
     * at least one character.
     */
    public final void fillVerificationCode(String msg) {
        if (msg==null) return;
        int p = msg.indexOf("您的验证码：");
        if (p <= 0)
            return;
        // Six is the marker's length in characters, so p now points just past it.
        p += 6;
        String code = msg.substring(p);
        p = code.indexOf("。");
        if (p>0) {
            code=code.substring(0,p);
            codeInput.setText(code);
        }
    }

    // Requests the verification SMS for the entered phone number
    static void requestVerificationCode(RegisterActivity activity) {
        // The loader is built on the first call even if the checks below then reject the input.
        if (activity.smsLoader==null){
            activity.smsLoader=new CvDataLoader();
            activity.smsLoader.init(activity,phoneCodeLoaderId);
            activity.smsLoader.showProgress=true;
        }
        // Consent is checked before the phone number, so an unchecked box wins even when the
        // number is empty.
        if (!activity.acceptCheck.isChecked()){
            UserApp.showToast(activity, "接受用户协议才能注册");
            return ;
        }
        String phone=activity.phoneInput.getText().toString();
        // toString gives a non-null string here; input made only of whitespace counts as empty.
        if (phone==null||phone.trim().length()==0){
            UserApp.showToast(activity, "请输入手机号");
            return ;
        }
        // The phone is URL-encoded but sent untrimmed; the app type is appended as it is.
        activity.smsLoader.extraParams="addparam=P_PHONENUM:"+HttpClientUtil.urlEncode(phone)+"&addparam=P_APPTYPE:"+UserApp.getAppType();
        // Expiry 0 for this request, unlike the one-hour value UserInfoPanel uses for profile
        // data.
        activity.smsLoader.cacheExpireTm = 0;
        // A fresh listener per request carries the phone number so the success text can name it.
        RegisterSmsListener evt=new RegisterSmsListener(activity,phone);
        activity.smsLoader.setCtDataEvt(evt);
        activity.smsLoader.loadData(1);
    }

    public final static class RegisterUrlParser implements AppUrlParserIntf
    {
        @Override
        public final String getParserName() {
            return "UserRegUrlParser";
        }

        @Override
        public final String getDescribe() {
            return "用户注册URL";
        }

        @Override
        public final String getSampleUrl() {
            return "app://register/";
        }

        @Override
        public final String getUrlProtocol() {
            return "app://register/";
        }

        @Override
        public final boolean isMyUrl(String aUrl) {
            return aUrl.trim().startsWith(getUrlProtocol());
        }

        @Override
        public final boolean gotoUrl(Context aCxt, String aUrl) {
            if (!isMyUrl(aUrl))
                return false;
            Intent it = new Intent(aCxt, activityClass);
            // Only a non-null returnurl becomes an extra. The context must be an Activity, since
            // it is cast to call startActivity.
            String vUrl = HttpClientUtil.getUrlParam(aUrl, "returnurl");
            if (vUrl != null)
                it.putExtra("returnurl", vUrl);
            ((Activity)aCxt).startActivity(it);
            return true;
        }
    }
}
