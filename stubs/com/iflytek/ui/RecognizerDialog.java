// Stand-in for the iFlytek speech recogniser dialog (a device and a service): a plain dialog in
// which the words to be recognised are typed; "说完了" hands back the text it was given as the result.
// On opening it takes the SDK's ad configuration (com.iflytek.ui.config.ConfigManager).
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.ui.config.ConfigManager;

import java.util.ArrayList;

public class RecognizerDialog extends Dialog implements View.OnClickListener {
	private RecognizerDialogListener listener;
	private final EditText speech;

	public RecognizerDialog(Context context, String params) {
		super(context);
		setTitle("请说话");
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		speech = new EditText(context);
		Button done = new Button(context);
		done.setText("说完了");
		done.setOnClickListener(this);
		box.addView(speech);
		box.addView(done);
		setContentView(box);
		// as the SDK's dialog: its ad configuration, read from the cached file, asked anew of the SDK's server
		String appId = params != null && params.startsWith("appid=") ? params.substring(6) : "";
		ConfigManager.getInstance(context, appId);
	}

	public void setListener(RecognizerDialogListener l) {
		listener = l;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
		RecognizerResult r = new RecognizerResult();
		r.text = speech.getText().toString();
		results.add(r);
		if (listener != null) listener.onResults(results, true);
	}
}
