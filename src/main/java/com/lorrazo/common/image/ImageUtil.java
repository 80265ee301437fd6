/*
 * Draws a view or a drawable into an ARGB_8888 bitmap through a Canvas, and writes bitmaps to disk
 * as PNG.
 */
package com.lorrazo.common.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Bitmaps to share: a screenshot of an activity, the app's icon, saved as PNG files. */
public final class ImageUtil {

	/** The activity's window as it shows now; null if it has no size yet. */
	public static Bitmap takeScreenshot(Activity activity) {
		View v = activity.getWindow().getDecorView();
		// A window not yet laid out has zero size, and createBitmap throws on a zero width or
		// height, so null is returned instead.
		if (v.getWidth() <= 0 || v.getHeight() <= 0) return null;
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	public static Bitmap getAppIcon(Context context) {
		Drawable d = context.getApplicationInfo().loadIcon(context.getPackageManager());
		// getIntrinsicWidth is -1 for drawables without a size, so at least 1 by 1 is used to keep
		// createBitmap from throwing.
		int w = Math.max(1, d.getIntrinsicWidth()), h = Math.max(1, d.getIntrinsicHeight());
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// Bounds are set before draw, or the drawable paints into an empty rectangle.
		d.setBounds(0, 0, w, h);
		d.draw(c);
		return b;
	}

	/** Writes the bitmap as a PNG file dir/fileName, making dir if needed; false if it fails. */
	public static boolean saveBitmap(Bitmap bitmap, String dir, String fileName) {
		File d = new File(dir);
		// The result of mkdirs is not checked; if the folder is still missing, FileOutputStream
		// throws and the method returns false.
		d.mkdirs();
		// try-with-resources closes the stream even when compress fails; PNG is lossless, so the
		// quality of 100 has no effect.
		try (OutputStream out = new FileOutputStream(new File(d, fileName))) {
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
