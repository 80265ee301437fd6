package com.lorrazo.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.lorrazo.ba.ctact.AppUrlParserIntf;
import com.lorrazo.ba.login.UserLoginLoader;
import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;

/**
 * Login screen: user name and password, sent by UserLoginLoader. Opened by app://login/, which may
 * carry username, password and returnurl (gone to after the login). Forgot password returns the
 * new credentials here and logs in with them.
 */
public class LoginActivity extends Activity {
    /**
     * LoginUrlParser.gotoUrl starts whatever class this holds; it is public and not final, so it
     * can point at another activity class.
     */
    public static Class<?> activityClass = LoginActivity.class;
    /**
     * The request code onActivityResult matches; results that carry any other code are ignored.
     */
    static final int REQUEST_FIND_PASSWORD = 1001;

    EditText userNameInput;
    EditText passwordInput;
    /**
     * Read once in onCreate from the returnurl extra; when it is null or empty, onLoginLoaded only
     * closes the screen.
     */
    private String returnUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        findViewById(R.id.left_layout).setOnClickListener(new LoginCloseListener(this));
        userNameInput = (EditText) findViewById(R.id.account_name);
        passwordInput = (EditText) findViewById(R.id.account_password);
        findViewById(R.id.account_input).setOnClickListener(new LoginNameFocusListener(this));
        findViewById(R.id.password_input).setOnClickListener(new LoginPasswordFocusListener(this));
        passwordInput.setOnEditorActionListener(new LoginEditorActionListener(this));
        findViewById(R.id.login_Bt).setOnClickListener(new LoginSubmitListener(this));
        findViewById(R.id.rel_forget).setOnClickListener(new LoginFindPasswordClickListener(this));
        findViewById(R.id.rel_register).setOnClickListener(new LoginRegisterClickListener(this));
        Intent it = getIntent();
        returnUrl = it.getStringExtra("returnurl");
        String user = it.getStringExtra("username");
        // When there is no username extra, the name saved under lastUserName is shown, or an empty
        // field if none was saved.
        if (user == null) user = UserApp.getInstance().getParam("lastUserName", "");
        userNameInput.setText(user);
        // The password field is filled only when the extra is present; otherwise it keeps what the
        // layout gives it.
        if (it.getStringExtra("password") != null) passwordInput.setText(it.getStringExtra("password"));
    }

    /** Checks both fields, then logs in. */
    void submit() {
        // The user name is trimmed but the password is not, so spaces in a password are kept and a
        // name of only spaces counts as empty.
        String user = userNameInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (user.length() == 0) {
            UserApp.showToast(this, "请输入用户名");
            return;
        }
        if (password.length() == 0) {
            UserApp.showToast(this, "请输入密码");
            return;
        }
        // The login runs in UserLoginLoader, and its outcome reaches this activity through
        // LoginDataListener.
        UserLoginLoader.login(this, user, password, null, new LoginDataListener(this));
    }

    void showError(String msg) {
        UserApp.showToast(this, msg);
    }

    static void onLoginCanceled() {
        UserApp.showToastByApp("操作中止");
    }

    /** Logged in: closes the login and goes on to the URL that needed it. */
    static void onLoginLoaded(LoginActivity act) {
        // setResult RESULT_OK tells a caller that started the login for a result that it
        // succeeded. finish comes before gotoUrl, so the returnurl screen opens as the login
        // closes.
        UserApp.showToast(act, "登录成功");
        act.setResult(RESULT_OK);
        act.finish();
        if (act.returnUrl != null && act.returnUrl.length() > 0) UserApp.gotoUrl(act, act.returnUrl);
    }

    /** Find password returns the user name and the new password, with autologin "1". */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful find-password result that carries data is used; a cancelled result or
        // another request code leaves the fields as they are.
        if (requestCode != REQUEST_FIND_PASSWORD || resultCode != RESULT_OK || data == null) return;
        userNameInput.setText(data.getStringExtra("username"));
        passwordInput.setText(data.getStringExtra("password"));
        // Only an autologin of exactly "1" submits at once, and submit still runs its empty-field
        // checks; any other value, or none, only fills the fields.
        if ("1".equals(data.getStringExtra("autologin"))) submit();
    }

    /** app://login/[?username=..&password=..&returnurl=..] opens the login screen. */
    public final static class LoginUrlParser implements AppUrlParserIntf {
        @Override
        public final String getParserName() {
            return "UserLoginUrlParser";
        }

        @Override
        public final String getDescribe() {
            return "用户登录URL";
        }

        @Override
        public final String getSampleUrl() {
            return "app://login/?username=&password=&returnurl=";
        }

        @Override
        public final String getUrlProtocol() {
            return "app://login/";
        }

        @Override
        public final boolean isMyUrl(String aUrl) {
            return aUrl.trim().startsWith(getUrlProtocol());
        }

        @Override
        public final boolean gotoUrl(Context aCxt, String aUrl) {
            if (!isMyUrl(aUrl)) return false;
            Intent it = new Intent(aCxt, activityClass);
            // Only parameters present in the URL become extras, so an absent one leaves onCreate
            // to its fallback; for example, with no username the saved last user name is shown.
            for (String name : new String[] {"username", "password", "returnurl"}) {
                String v = HttpClientUtil.getUrlParam(aUrl, name);
                if (v != null) it.putExtra(name, v);
            }
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
            if (!(aCxt instanceof Activity)) it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            aCxt.startActivity(it);
            return true;
        }
    }
}
