// Stand-in for the speech SDK's (iFlytek MSC) storage-folder helper, which can't be had: the
// folder where the SDK keeps its files (config.json), the app's files folder.
package com.iflytek.msc.a;

import android.content.Context;

public final class b {
	/** The SDK's folder, ending with a separator. */
	public static String b(Context context) {
		return context.getFilesDir().getAbsolutePath() + "/";
	}
}
