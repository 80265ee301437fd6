/*
 * Checks that a taxi call made while logged out goes through LoginActivity, and that the
 * keyboard's done action logs in. It reuses the TaxiListTest helpers to open the list and search a
 * place, then confirms the call on the first row.
 */
package com.lorrazo.autotraffic.main;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lorrazo.AppTestSupport;
import com.lorrazo.account.LoginActivity;
import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.ba.net.UserApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 12: calling a taxi while logged out opens the login; the keyboard's done logs in. */
@RunWith(RobolectricTestRunner.class)
public class TaxiCallLoginTest {
	@Test
	public void aTaxiCallWhileLoggedOutOpensTheLogin() {
		// The opening coordinates only seed my position; the place search that follows replaces
		// it.
		ZsTaxiCallListActivity list = TaxiListTest.openList(113.4229, 22.2566).get();
		TaxiListTest.searchPlace(list, "拱北口岸");
		list.adapter.getView(0, null, list.listView).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the work posted by the dialog's listener run, so the login activity has been
		// requested before it is looked up.
		AppTestSupport.idle(100);
		LoginActivity login = AppTestSupport.next(list, LoginActivity.class).get();
		((EditText) login.findViewById(R.id.account_name)).setText("13800000001");
		EditText password = (EditText) login.findViewById(R.id.account_password);
		password.setText("123456");
		// Sends IME_ACTION_DONE to the password field instead of clicking the login button, so it
		// is the editor-action path that logs in.
		password.onEditorAction(EditorInfo.IME_ACTION_DONE);
		AppTestSupport.waitFor(login::isFinishing);
		assertTrue(UserApp.getInstance().isLoggedIn());
	}
}
