/*
 * Drives the account screens through their views, each test starting from a fresh app launch via
 * openAccountPage. Results are checked through toasts, view texts and UserApp's stored state.
 * Server replies come from AppTestSupport's StubServer; a test that needs other replies adds a
 * route or starts a second server. SMS codes are taken from the server's log lines and sent back
 * as an SMS_RECEIVED broadcast carrying a built PDU, so the screens' own SMS handling fills in the
 * code. Each waitFor is followed by an assertion, because waitFor returns silently when it times
 * out.
 */
package com.lorrazo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrazo.AppTestSupport;
import com.lorrazo.autotraffic.main.MainIndexActivity;
import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.util.PasswordUtil;
import com.lorrazo.stubserver.StubServer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Login, register, find password, change password, account page, agreement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The tag of the account item in the main screen's footer menu; openAccountPage finds the
	 * item's view by it.
	 */
	private static final String ACCOUNT_MENU = "act://com.lorrazo.account.AccountActivity/?cap=账户";

	@Test
	public void loginFromTheAccountPage_wrongPassword_reloginWhenTheSessionIsGone() throws Exception {
		ActivityController<AccountActivity> acc = openAccountPage();
		assertEquals(View.VISIBLE, acc.get().findViewById(R.id.not_login_panel).getVisibility());
		acc.get().findViewById(R.id.btn_login).performClick();
		LoginActivity login = AppTestSupport.next(acc.get(), LoginActivity.class).get();
		// Nothing typed yet, so the login screen rejects the click itself with a toast before any
		// request.
		login.findViewById(R.id.login_Bt).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type(login, R.id.account_name, "13800000001");
		type(login, R.id.account_password, "654321");
		login.findViewById(R.id.login_Bt).performClick();
		// The failed login arrives from a background request, so the toast is polled for rather
		// than read at once.
		waitForToast("登录失败：用户名或密码错误");
		type(login, R.id.account_password, "123456");
		login.findViewById(R.id.login_Bt).performClick();
		AppTestSupport.waitFor(login::isFinishing);
		assertTrue(UserApp.getInstance().isLoggedIn());
		assertEquals("13800000001", login.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("USERNAME", null));
		// the password as sent stays out of the system log
		String sentPassword = HttpClientUtil.urlEncode(PasswordUtil.format(PasswordUtil.encrypt("123456")));
		for (ShadowLog.LogItem l : ShadowLog.getLogs())
			assertFalse(l.msg, l.msg.contains(sentPassword));
		// The server forgot the session: its "请重新登录" reply makes the app log in again and retry.
		UserApp.getInstance().putCookie("sessionId", "gone");
		// pause then resume reruns onResume, which is where the page reloads.
		acc.pause().resume();
		AppTestSupport.waitFor(() -> "张三".equals(text(acc.get(), R.id.userName)));
		assertEquals("张三", text(acc.get(), R.id.userName));
	}

	@Test
	public void theSavedAccountLogsInAgainAtTheAppsStart() {
		loginAs(openAccountPage(), "13800000001", "123456");
		// the app ends and starts again, without the old session; the saved info lacks the name
		UserApp.getInstance().getUserInfoMap().put("REALNAME", "");
		UserApp.getInstance().saveUserInfo();
		UserApp.getInstance().exitApp();
		UserApp.getInstance().putCookie("sessionId", "");
		// exitApp, an empty session cookie and startApp play a process restart on the UserApp
		// side, before the launcher is run again.
		UserApp.getInstance().startApp();
		AppTestSupport.startApp();
		AppTestSupport.waitFor(() -> "张三".equals(UserApp.getInstance().getUserInfo("REALNAME")));
		assertEquals("张三", UserApp.getInstance().getUserInfo("REALNAME"));
		// LOGGEDIN is stored as the string "1" after the automatic login.
		assertEquals("1", UserApp.getInstance().getUserInfo("LOGGEDIN"));
	}

	@Test
	public void reloginFollowsTheServersMoveToItsNewAddress() {
		ActivityController<AccountActivity> acc = openAccountPage();
		acc.get().findViewById(R.id.btn_login).performClick();
		LoginActivity login = AppTestSupport.next(acc.get(), LoginActivity.class).get();
		type(login, R.id.account_name, "13800000001");
		type(login, R.id.account_password, "123456");
		login.findViewById(R.id.login_Bt).performClick();
		AppTestSupport.waitFor(login::isFinishing);
		// the session is gone and the server has moved: its login answers with the new address alone
		StubServer moved = StubServer.start(0);
		try {
			String addr = "127.0.0.1:" + moved.getPort();
			// This route replaces the first server's login reply with one holding nothing but the
			// new address.
			AppTestSupport.server().route("/ct/ctlogin.nx", req -> new JSONObject().put("CT_NEW_SERVER_URL", addr));
			UserApp.getInstance().putCookie("sessionId", "gone");
			acc.pause().resume();
			AppTestSupport.waitFor(() -> "张三".equals(text(acc.get(), R.id.userName)));
			assertEquals("张三", text(acc.get(), R.id.userName));
			// The app took over the new address and sent its repeated login, username included, to
			// the moved server.
			assertEquals(addr, UserApp.getServerAddr());
			assertTrue(moved.logLines().stream().anyMatch(l -> l.contains("/ct/ctlogin.nx?") && l.contains("username=13800000001")));
		} finally {
			// Stops the extra server even if an assertion above fails, since startApp only stops
			// the one in AppTestSupport.
			moved.stop();
		}
	}

	@Test
	public void registerWithTheSmsCodeThenLogin() throws Exception {
		ActivityController<AccountActivity> acc = openAccountPage();
		acc.get().findViewById(R.id.btn_register).performClick();
		RegisterActivity reg = AppTestSupport.next(acc.get(), RegisterActivity.class).get();
		type(reg, R.id.phone, "13900000013");
		reg.findViewById(R.id.btn_get).performClick();
		// With the agreement box unchecked, asking for a code is refused locally.
		assertEquals("接受用户协议才能注册", ShadowToast.getTextOfLatestToast());
		((CheckBox) reg.findViewById(R.id.accept)).setChecked(true);
		reg.findViewById(R.id.btn_get).performClick();
		// step2 becomes visible only once the code request has been answered.
		AppTestSupport.waitFor(() -> reg.findViewById(R.id.step2).getVisibility() == View.VISIBLE);
		assertEquals("验证码短信已发送至13900000013", text(reg, R.id.yzm_msg));
		String code = receiveSms(reg, "13900000013");
		// The broadcast SMS filled the code field with the same digits the server logged.
		assertEquals(code, text(reg, R.id.yzm));
		type(reg, R.id.password, "pw&13");
		// The two passwords differ ("pw&13" and "pw13"); the screen checks this before sending
		// anything.
		type(reg, R.id.password2, "pw13");
		reg.findViewById(R.id.btn_ok).performClick();
		assertEquals("两次输入的密码不一样，请确认", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.password2, "pw&13");
		reg.findViewById(R.id.btn_ok).performClick();
		AppTestSupport.waitFor(reg::isFinishing);
		assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());
		// Registering opens the login screen with the new number filled in. No password is typed
		// here, so the login must succeed on what the register screen handed over.
		LoginActivity login = AppTestSupport.next(reg, LoginActivity.class).get();
		assertEquals("13900000013", text(login, R.id.account_name));
		login.findViewById(R.id.login_Bt).performClick();
		AppTestSupport.waitFor(login::isFinishing);
		assertTrue(UserApp.getInstance().isLoggedIn());
		assertEquals("13900000013", UserApp.getInstance().getPhoneNum());
	}

	@Test
	public void findPasswordBySmsThenLoginWithTheNewOne() throws Exception {
		ActivityController<AccountActivity> acc = openAccountPage();
		acc.get().findViewById(R.id.btn_login).performClick();
		ActivityController<LoginActivity> login = AppTestSupport.next(acc.get(), LoginActivity.class);
		login.get().findViewById(R.id.rel_forget).performClick();
		// peek leaves the intent queued, so next() below can still open it. The request intent is
		// kept so the result can be returned to it later.
		Intent it = shadowOf(login.get()).peekNextStartedActivityForResult().intent;
		FindPasswordActivity find = AppTestSupport.next(login.get(), FindPasswordActivity.class).get();
		type(find, R.id.phone, "13800000005");
		find.findViewById(R.id.btn_get).performClick();
		AppTestSupport.waitFor(() -> find.findViewById(R.id.step2).getVisibility() == View.VISIBLE);
		receiveSms(find, "13800000005");
		type(find, R.id.password, "new14");
		type(find, R.id.password2, "new14");
		find.findViewById(R.id.btn_ok).performClick();
		AppTestSupport.waitFor(find::isFinishing);
		assertEquals("重设密码成功", ShadowToast.getTextOfLatestToast());
		// Robolectric doesn't pass results between activities by itself, so the find screen's
		// result intent is handed to the login screen, which then logs in with the new password.
		shadowOf(login.get()).receiveResult(it, Activity.RESULT_OK, shadowOf(find).getResultIntent());
		AppTestSupport.waitFor(login.get()::isFinishing);
		assertTrue(UserApp.getInstance().isLoggedIn());
		assertEquals("13800000005", UserApp.getInstance().getUserName());
	}

	@Test
	public void changePassword() {
		ActivityController<AccountActivity> acc = openAccountPage();
		loginAs(acc, "13800000003", "123456");
		acc.get().findViewById(R.id.user_info_edit).performClick();
		MyInfoActivity info = AppTestSupport.next(acc.get(), MyInfoActivity.class).get();
		info.findViewById(R.id.info_password).performClick();
		ResetPasswordActivity reset = AppTestSupport.next(info, ResetPasswordActivity.class).get();
		// The new passwords differ first, which the screen catches locally. After that the wrong
		// old password is refused by the server.
		type(reset, R.id.oldpassword, "000000");
		type(reset, R.id.password, "new15");
		type(reset, R.id.password2, "new16");
		reset.findViewById(R.id.btn_ok).performClick();
		assertEquals("新密码不一致!", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.password2, "new15");
		reset.findViewById(R.id.btn_ok).performClick();
		waitForToast("原密码不正确!");
		// The refusal leaves the screen open so the user can correct the old password.
		assertFalse(reset.isFinishing());
		type(reset, R.id.oldpassword, "123456");
		reset.findViewById(R.id.btn_ok).performClick();
		AppTestSupport.waitFor(reset::isFinishing);
		assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void accountPage_myInfoEditAndSave_logout() {
		ActivityController<AccountActivity> acc = openAccountPage();
		loginAs(acc, "13800000004", "123456");
		AccountActivity a = acc.get();
		assertEquals("积分:88", text(a, R.id.userScore));
		assertEquals("13800000004", text(a, R.id.userPhone));
		assertEquals("zhaoliu@example.com", text(a, R.id.userEmail));
		assertEquals("珠海", text(a, R.id.userCity));
		a.findViewById(R.id.user_info_edit).performClick();
		MyInfoActivity info = AppTestSupport.next(a, MyInfoActivity.class).get();
		// The info screen loads its fields in the background; the name stands for the load having
		// finished.
		AppTestSupport.waitFor(() -> "赵六".equals(text(info, R.id.name)));
		info.findViewById(R.id.save).performClick();
		// Saving with no field changed shows a toast and sends nothing.
		assertEquals("暂无信息修改，无需保存", ShadowToast.getTextOfLatestToast());
		// Tapping the sex row switches the value; the account's starting value leads to the one
		// asserted next.
		info.findViewById(R.id.info_sex).performClick();
		assertEquals("女", text(info, R.id.sex));
		type(info, R.id.name, "赵六六");
		info.findViewById(R.id.save).performClick();
		AppTestSupport.waitFor(info::isFinishing);
		assertEquals("信息保存成功", ShadowToast.getTextOfLatestToast());
		acc.pause().resume();
		AppTestSupport.waitFor(() -> "赵六六".equals(text(a, R.id.userName)));
		assertEquals("赵六六", text(a, R.id.userName));
		a.findViewById(R.id.btn_logout).performClick();
		// Logging out first asks for confirmation; only the positive button goes on.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要注销登录吗?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("注销成功!");
		assertFalse(UserApp.getInstance().isLoggedIn());
		// Once logged out, the page shows the panel for logged-out users again and hides the
		// logout button.
		assertEquals(View.VISIBLE, a.findViewById(R.id.not_login_panel).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btn_logout).getVisibility());
	}

	@Test
	public void userAgreementFromTheRegisterScreen() {
		ActivityController<AccountActivity> acc = openAccountPage();
		acc.get().findViewById(R.id.btn_register).performClick();
		RegisterActivity reg = AppTestSupport.next(acc.get(), RegisterActivity.class).get();
		reg.findViewById(R.id.btn_agreement).performClick();
		UserAgreementActivity agree = AppTestSupport.next(reg, UserAgreementActivity.class).get();
		assertEquals("用户协议", text(agree, R.id.middle_title));
		agree.findViewById(R.id.agree_bt).performClick();
		// Accepting closes the agreement screen.
		assertTrue(agree.isFinishing());
	}

	/** The app's start, then the account entry of the main screen's menu. */
	private static ActivityController<AccountActivity> openAccountPage() {
		MainIndexActivity main = AppTestSupport.startApp().get();
		// The main screen's ids come from com.lorrazo.autotraffic_zs_taxi.R; the plain R in this
		// file is the account package's. This button opens the footer menu.
		main.findViewById(com.lorrazo.autotraffic_zs_taxi.R.id.btn_showORhide).performClick();
		main.findViewById(com.lorrazo.autotraffic_zs_taxi.R.id.main_footer).findViewWithTag(ACCOUNT_MENU).performClick();
		ActivityController<AccountActivity> acc = AppTestSupport.next(main, AccountActivity.class);
		// Gives the account page's first resume work a moment of looper time before the test uses
		// it.
		AppTestSupport.idle(100);
		return acc;
	}

	/** Logs in through the login screen of the account page, back on the page with the info. */
	private static void loginAs(ActivityController<AccountActivity> acc, String user, String password) {
		acc.get().findViewById(R.id.btn_login).performClick();
		LoginActivity login = AppTestSupport.next(acc.get(), LoginActivity.class).get();
		type(login, R.id.account_name, user);
		type(login, R.id.account_password, password);
		login.findViewById(R.id.login_Bt).performClick();
		AppTestSupport.waitFor(login::isFinishing);
		acc.pause().resume();
		// Waits for the page to fill the user's name, the sign that the post-login reload
		// finished.
		AppTestSupport.waitFor(() -> text(acc.get(), R.id.userName).length() > 0);
	}

	/** The SMS the server sent to the phone arrives on the device; returns its code. */
	private static String receiveSms(Activity act, String phone) throws Exception {
		String sms = null;
		// The last matching line wins, so a second code sent to the same phone replaces the first.
		// If no line matches, sms stays null and the code below throws.
		for (String l : AppTestSupport.server().logLines())
			if (l.startsWith("SMS to " + phone + ": ")) sms = l.substring(l.indexOf(": ") + 2);
		Intent it = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// The broadcast carries an array of raw PDUs under "pdus", one per message part; here
		// there is a single part.
		it.putExtra("pdus", new Object[] {deliverPdu("10690000", sms)});
		// Sent as an ordered broadcast from the activity. The idle then delivers it to the
		// receivers the screen registered.
		act.sendOrderedBroadcast(it, null);
		AppTestSupport.idle(100);
		// Keeps the digits between a full-width colon and a full-width full stop. For example, a
		// text with "：123456。" in it gives "123456". With no match, the whole text comes back.
		return sms.replaceAll(".*：(\\d+)。.*", "$1");
	}

	/** A GSM SMS-DELIVER PDU from the sender, text in UCS-2. */
	private static byte[] deliverPdu(String from, String text) throws Exception {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		// The length byte counts the sender's digits, not its bytes: "10690000" gives 8.
		o.write(new byte[] {0, 0x04, (byte) from.length(), (byte) 0x81});
		// The digits are packed two to a byte, so an odd count is padded with F to make full
		// pairs.
		String d = from.length() % 2 == 1 ? from + "F" : from;
		// Each pair is written with its digits swapped: "10690000" becomes the bytes 0x01, 0x96,
		// 0x00, 0x00.
		for (int i = 0; i < d.length(); i += 2) o.write(Integer.parseInt("" + d.charAt(i + 1) + d.charAt(i), 16));
		o.write(new byte[] {0, 0x08, 0x62, 0x21, 0x51, 0x21, 0, 0, 0x23});
		// UTF-16BE turns each character into two bytes, so a 10-character text gives 20 bytes of
		// user data.
		byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
		// The user-data length is written as one byte, counting bytes rather than characters.
		o.write(ud.length);
		o.write(ud);
		return o.toByteArray();
	}

	private static void waitForToast(String text) {
		AppTestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Sets the text directly, without key events. Text watchers still run, but the keyboard takes
	 * no part.
	 */
	private static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}
}
