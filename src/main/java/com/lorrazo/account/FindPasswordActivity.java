/*
 * Two-step password reset screen: step 1 takes the phone number and requests a code, step 2 takes
 * the code and the new password twice. Step 1 is visible and step 2 hidden at start. Listener
 * objects built with this activity handle the button and editor events, while the static helpers
 * take the activity as argument and read its fields directly. Each helper creates its CvDataLoader
 * on first use and reuses it afterwards. An SMS receiver registered in onCreate and unregistered
 * in onDestroy takes part in the flow alongside fillVerifyCode, which puts a code found in an SMS
 * text into the code field. finishWithResult returns the username and new password to the caller.
 */
package com.lorrazo.account;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.ctact.CvDataLoader;

public class FindPasswordActivity extends Activity {
	/**
	 * Loader ids of the two pages: send the code, reset the password.
	 */
	public static int sendCodeLoaderId=710088;
	public static int resetPasswordLoaderId=710089;
	/**
	 * Null until the first request of each kind, then kept for later ones.
	 */
	CvDataLoader sendCodeLoader;
	CvDataLoader resetPasswordLoader;
	
	LinearLayout step1Layout;
	LinearLayout step2Layout;
	EditText phoneEdit;
	Button getCodeButton;
	
	TextView yzmMsgView;
	EditText yzmEdit;
	EditText passwordEdit;
	EditText password2Edit;
	private Button submitButton;
	
	private RegSmsReceiver smsReceiver;
	
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        
        setContentView(R.layout.act_find_password);
		findViewById(R.id.left_layout).setOnClickListener(new FindPasswordCloseListener(this));
        
        step1Layout=(LinearLayout)findViewById(R.id.step1);
        step1Layout.setVisibility(View.VISIBLE);
        
        phoneEdit=(EditText)findViewById(R.id.phone);
        phoneEdit.setOnEditorActionListener(new FindPasswordEditorActionListener(this));
        View mobileInput=findViewById(R.id.phone_input);
		mobileInput.setOnClickListener(new FindPasswordFirstFieldFocusListener(this));
		
		getCodeButton=(Button)findViewById(R.id.btn_get);
		getCodeButton.setOnClickListener(new FindPasswordClickListener(this));
		
		step2Layout=(LinearLayout)findViewById(R.id.step2);
		step2Layout.setVisibility(View.GONE);
		
		yzmMsgView=(TextView)findViewById(R.id.yzm_msg);
		yzmEdit=(EditText)findViewById(R.id.yzm);
		View yzmInput=findViewById(R.id.yzm_input);
		yzmInput.setOnClickListener(new FindPasswordSecondFieldFocusListener(this));
		passwordEdit=(EditText)findViewById(R.id.password);
		View passwordInput=findViewById(R.id.password_input);
		passwordInput.setOnClickListener(new FindPasswordThirdFieldFocusListener(this));
		password2Edit=(EditText)findViewById(R.id.password2);
		View password2Input=findViewById(R.id.password_input2);
		password2Input.setOnClickListener(new FindPasswordFourthFieldFocusListener(this));
		password2Edit.setOnEditorActionListener(new FindPasswordDoneEditorActionListener(this));
		
		submitButton=(Button)findViewById(R.id.btn_ok);
		submitButton.setOnClickListener(new FindPasswordSubmitClickListener(this));
		
		// Both extras are optional; a missing title keeps the layout's title and a missing phone
		// leaves the field empty.
		String title=getIntent().getStringExtra("title");
		String phone=getIntent().getStringExtra("phone");
		if(title!=null){
			((TextView)findViewById(R.id.middle_title)).setText(title);
		}
		
		if(phone!=null){
			phoneEdit.setText(phone);
		}
		
		smsReceiver=new RegSmsReceiver(this);
		String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
		IntentFilter filter = new IntentFilter(SMS_RECEIVED);
		// The receiver is registered with priority 1000 on the incoming-SMS action.
		filter.setPriority(1000);
		registerReceiver(smsReceiver, filter);
    }
    
    public final void fillVerifyCode(String msg){
    	if(msg!=null){
    		// The marker "您的验证码：" is 6 characters, so the code starts 6 past it and runs to the
    		// first "。". E.g. "【X】您的验证码：4821。" gives the marker at 3, start 9, remainder "4821。"
    		// and code "4821". A marker at index 0 or an empty code leaves the field unchanged.
    		int p=msg.indexOf("您的验证码：");
    		if(p>0){
    			int start=p+6;
    			String msg2=msg.substring(start);
    			p=msg2.indexOf("。");
    			if(p>0){
    				String code=msg2.substring(0,p);
    				yzmEdit.setText(code);
    			}
    		}
    	}
    }
    
    @Override  
    protected void onDestroy() {
    	// Matches the registerReceiver call in onCreate.
    	unregisterReceiver(smsReceiver);
    	super.onDestroy();
    }
    
    // 提交手机号，请求验证码
    static void sendVerifyCode(FindPasswordActivity activity){
    	if(activity.sendCodeLoader==null){
    		activity.sendCodeLoader=new CvDataLoader();
    		activity.sendCodeLoader.init(activity, sendCodeLoaderId);
    		activity.sendCodeLoader.showProgress=true;
    	}
    	String phone=activity.phoneEdit.getText().toString();
    	// A blank or whitespace-only number shows a toast and sends nothing.
    	if(phone!=null && phone.trim().length()!=0){
    		activity.sendCodeLoader.extraParams="addparam=P_PHONENUM:"+phone+"&addparam=P_APPTYPE:"+UserApp.getAppType();
    		activity.sendCodeLoader.cacheExpireTm=0L;
    		activity.sendCodeLoader.loadingMessage="正在提交请求...";
    		FindPasswordSendCodeListener evt=new FindPasswordSendCodeListener(activity, phone);
    		activity.sendCodeLoader.setCtDataEvt(evt);
    		activity.sendCodeLoader.loadData(1);
    	}else{
    		UserApp.showToast(activity, "请输入手机号");
    	}
    }
    
    // 校验输入后提交验证码和新密码
    static void submitNewPassword(FindPasswordActivity activity){
    	if(activity.resetPasswordLoader==null){
    		activity.resetPasswordLoader=new CvDataLoader();
    		activity.resetPasswordLoader.init(activity, resetPasswordLoaderId);
    		activity.resetPasswordLoader.showProgress=true;
    	}
    	// Checks run in order: code present, password non-empty, both passwords equal. The first
    	// check that fails shows its toast and no request is sent.
    	if(activity.yzmEdit.getText()!=null && activity.yzmEdit.getText().toString().trim().length()!=0){
    		String phone=activity.phoneEdit.getText().toString();
    		String password=activity.passwordEdit.getText().toString();
    		String password2=activity.password2Edit.getText().toString();
    		if(password!=null && password.length()!=0){
    			// Compared exactly with no trimming, so a trailing space counts as a mismatch.
    			if(password2!=null && password.equals(password2)){
    				// Phone, code and password are each URL-encoded before they go into the
    				// parameters.
    				activity.resetPasswordLoader.extraParams="addparam=P_PHONENUM:"+HttpClientUtil.urlEncode(phone)
    						+"&addparam=P_VERCODE:"+HttpClientUtil.urlEncode(activity.yzmEdit.getText().toString())
    						+"&addparam=P_PWD:"+HttpClientUtil.urlEncode(password);
    				activity.resetPasswordLoader.loadingMessage="正在提交重设密码请求...";
    				FindPasswordResetListener evt=new FindPasswordResetListener(activity, phone, password);
    				activity.resetPasswordLoader.setCtDataEvt(evt);
    				activity.resetPasswordLoader.loadData(1);
    			}else{
    				UserApp.showToast(activity, "两次输入的密码不一样,请确认");
    			}
    		}else{
    			UserApp.showToast(activity, "请输入密码");
    		}
    	}else{
    		UserApp.showToast(activity, "请输入验证码");
    	}
    }
    
    // 返回用户名和新密码，并要求自动登录
    static void finishWithResult(FindPasswordActivity activity, String username, String password){
    	Intent intent=new Intent();
    	intent.putExtra("username", username);
    	intent.putExtra("password", password);
    	// autologin is passed as the string "1", not as a boolean.
    	intent.putExtra("autologin", "1");
    	activity.setResult(Activity.RESULT_OK, intent);
    	activity.finish();
    }
}
