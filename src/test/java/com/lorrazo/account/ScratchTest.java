package com.lorrazo.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorrazo.AppTestSupport;
import com.lorrazo.ba.net.UserApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
	@Test
	public void register() throws Exception {
		AppTestSupport.useServer();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) reg.findViewById(R.id.phone)).setText("13900000002");
		reg.findViewById(R.id.btn_get).performClick();
		System.out.println("toast1 " + ShadowToast.getTextOfLatestToast());
		((CheckBox) reg.findViewById(R.id.accept)).setChecked(true);
		reg.findViewById(R.id.btn_get).performClick();
		AppTestSupport.waitFor(() -> reg.findViewById(R.id.step2).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, reg.findViewById(R.id.step2).getVisibility());
		String sms = null;
		for (String l : AppTestSupport.server().logLines()) if (l.startsWith("SMS to 13900000002")) sms = l.substring(l.indexOf(": ") + 2);
		System.out.println("sms " + sms);
		Intent it = new Intent("android.provider.Telephony.SMS_RECEIVED");
		it.putExtra("pdus", new Object[] {deliverPdu("10690000", sms)});
		reg.sendOrderedBroadcast(it, null);
		AppTestSupport.idle(100);
		System.out.println("code " + ((EditText) reg.findViewById(R.id.yzm)).getText());
		((EditText) reg.findViewById(R.id.password)).setText("abc&1");
		((EditText) reg.findViewById(R.id.password2)).setText("abc&1");
		reg.findViewById(R.id.btn_ok).performClick();
		AppTestSupport.waitFor(() -> reg.isFinishing());
		System.out.println("toast2 " + ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(reg).getNextStartedActivity();
		System.out.println("next " + next);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(reg, LoginActivity.class).putExtra("username", "13900000002").putExtra("password", "abc&1")).setup().get();
		login.findViewById(R.id.login_Bt).performClick();
		AppTestSupport.waitFor(() -> login.isFinishing());
		UserApp.getInstance().putCookie("sessionId", "expired");
		final com.lorrazo.ba.ctact.CvDataLoader l = new com.lorrazo.ba.ctact.CvDataLoader();
		l.init(login, 710145);
		l.itemId = 0;
		final String[] r = new String[1];
		l.setCtDataEvt(new com.lorrazo.ba.ctact.CtDataLoader.OnCtDataEvent() {
			public void onDataLoaded(com.lorrazo.ba.ctact.CtDataLoader x) { r[0] = "ok " + x.getCurrentDataMap(); }
			public void onDataError(String m) { r[0] = "err " + m; }
			public void onDataCanceled() { r[0] = "cancel"; }
			public void afterFetchData() {}
		});
		long t0 = System.currentTimeMillis();
		l.loadData(0);
		AppTestSupport.waitFor(() -> r[0] != null);
		AppTestSupport.waitFor(() -> r[0] != null);
		System.out.println("relogin " + r[0] + " " + (System.currentTimeMillis() - t0));
		System.out.println("toast3 " + ShadowToast.getTextOfLatestToast() + " " + UserApp.getInstance().isLoggedIn() + UserApp.getInstance().getUserInfoMap());
	}

	/** An SMS-DELIVER PDU (GSM) from the sender with the text in UCS-2. */
	static byte[] deliverPdu(String from, String text) throws Exception {
		java.io.ByteArrayOutputStream o = new java.io.ByteArrayOutputStream();
		o.write(0); // no SMSC
		o.write(0x04); // SMS-DELIVER
		o.write(from.length());
		o.write(0x81);
		String d = from.length() % 2 == 1 ? from + "F" : from;
		for (int i = 0; i < d.length(); i += 2) o.write(Integer.parseInt("" + d.charAt(i + 1) + d.charAt(i), 16));
		o.write(0); // PID
		o.write(0x08); // UCS-2
		o.write(new byte[] {0x52, 0x21, 0x51, 0x21, 0x00, 0x00, 0x23});
		byte[] ud = text.getBytes("UTF-16BE");
		o.write(ud.length);
		o.write(ud);
		return o.toByteArray();
	}
}
