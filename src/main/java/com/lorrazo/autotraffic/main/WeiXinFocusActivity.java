/*
 * Shows a QR code page whose save button writes the bundled QR drawable as a JPEG into the app's
 * configured path and asks the media scanner to index it. SaveQrCodeTask runs that save off the UI
 * thread. It then closes progressDialog if it is showing, and shows an alert on success or a toast
 * on failure. The task reaches the activity only through its public activity field, which has to
 * be set before it runs.
 */
package com.lorrazo.autotraffic.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.ba.net.UserApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WeiXinFocusActivity extends Activity {
	protected ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_weixin_focus);
		findViewById(R.id.right_btn).setOnClickListener(new SaveQrCodeClickListener(this));
		findViewById(R.id.left_layout).setOnClickListener(new CloseClickListener(this));
	}

	private boolean saveQrCodeImage() {
		String storePath = UserApp.getInstance().getConfig("path") + "IMG_zs_taxi_weixin_erweima.jpg";
		File pFile = new File(storePath);
		// An existing file is removed first, so the new JPEG replaces it rather than sharing a
		// name with old data.
		if (pFile.exists())
			pFile.delete();
		try {
			Bitmap qrdata = BitmapFactory.decodeResource(getResources(), R.drawable.zs_taxi_weixin_erweima);
			FileOutputStream fOut = new FileOutputStream(pFile);
			// Quality 100 is the highest JPEG quality. compress returns false when the image could
			// not be written, and then the scan broadcast is skipped.
			boolean written = qrdata.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.close();
			if (!written)
				return false;
			// Broadcasting the file URI lets the media scanner add the image to the gallery.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri photoUri = Uri.fromFile(new File(storePath));
			intent.setData(photoUri);
			sendBroadcast(intent);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	static public final class SaveQrCodeTask extends AsyncTask {
		public WeiXinFocusActivity activity;

		@Override
		protected final Object doInBackground(Object... args) {
			// The result is a string flag, and onPostExecute compares it against "OK", so any
			// other value counts as failure.
			return activity.saveQrCodeImage() ? "OK" : "FAILDED";
		}

		@Override
		protected final void onCancelled(Object result) {
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
		}

		@Override
		protected final void onPostExecute(Object result) {
			String res = (String) result;
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			if ("OK".equals(res)) {
				UserApp.showAlert(activity, "温馨提示", "二维码图片已成功保存到您的相册中~");
			} else {
				UserApp.showToastByApp("保存二维码失败，请检查存储卡");
			}
		}
	}
}
