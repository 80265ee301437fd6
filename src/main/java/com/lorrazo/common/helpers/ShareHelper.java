package com.lorrazo.common.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.ctact.AppUrlParserIntf;
import com.lorrazo.common.image.ImageUtil;

import java.io.File;
import java.io.IOException;

public final class ShareHelper {

	public static void share(Context ctx,String type,String title,String msg,Object img)
	{
		// A blank message shows a toast and shares nothing.
		if(msg==null || msg.trim().length()==0) {
			UserApp.showToastByApp("没有可分享的内容");
			return;
		}
		if (UserApp.getInstance().onShareInfo(ctx, type, msg, img))
			return;
		String msgTitle=title!=null && title.length()>0?title:"分享";
		Intent share=new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT,msgTitle);
		share.putExtra(Intent.EXTRA_TEXT, msg);
		Uri imgUri=null;
		// A setting of "0" turns off images; anything else, including the default "1", allows
		// them.
		String shareImages=UserApp.getInstance().getCityInfoOrDefault("APP_SETTINGS.ENABLE_SHARE_IMAGES","1");
		if (img!=null && !"0".equals(shareImages)) {
			Bitmap bitmap=null;
			// img may be a Bitmap, the word SCREENSHOT or APP_ICON (used only with an activity
			// context), or a file path that is shared only when it lies outside the app's data
			// directory.
			if (img instanceof Bitmap)
				bitmap=(Bitmap)img;
			else if (img instanceof String) {
				String imageSpec = (String) img;
				if("SCREENSHOT".equals(imageSpec) && (ctx instanceof Activity))
					bitmap = ImageUtil.takeScreenshot((Activity) ctx);
				else if("APP_ICON".equals(imageSpec) && (ctx instanceof Activity))
					bitmap = ImageUtil.getAppIcon(ctx);
				else {
					File file = new File(imageSpec);
					if (!isInAppDataDir(ctx, file))
						imgUri = Uri.fromFile(file);
				}
			}
			if (bitmap!=null) {
				// The counter gives each share its own file: the first writes shareimg.png, the
				// second shareimg_2.png, and so on.
				shareCounter++;
				String shareCntTags=(shareCounter<=1?"":"_"+Integer.toString(shareCounter));
				String fileName = shareFileName+shareCntTags+".png";
				String filePath=shareDir+"/"+fileName;
				ImageUtil.saveBitmap(bitmap, shareDir, fileName);
				imgUri = Uri.fromFile(new File(filePath));
			}
		}
		if (imgUri!=null) {
			share.putExtra(Intent.EXTRA_STREAM,imgUri);
			// Any attached image switches the type to image/png, whatever the file's real format.
			share.setType("image/png");
		}
		Intent chooser=Intent.createChooser(share,"请选择分享方式");
		// Starting an activity from a context that is not an activity needs a new task.
		if (!(ctx instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(chooser);
	}

	/**
	 * Canonical paths resolve ".." and links before the compare; the separator suffix stops a
	 * sibling folder such as dataX from matching. An IOException counts as inside, so that file is
	 * not shared.
	 */
	private static boolean isInAppDataDir(Context ctx, File f) {
		try {
			String base = new File(ctx.getApplicationInfo().dataDir).getCanonicalPath();
			String path = f.getCanonicalPath();
			return path.equals(base) || path.startsWith(base + File.separator);
		} catch (IOException e) {
			return true;
		}
	}

	/**
	 * Computed once when the class loads.
	 */
	public static  String shareDir= Environment.getExternalStorageDirectory()+"/bashareimg";
	public static  String shareFileName= "shareimg";
	public static  int shareCounter=0;

	public final static class ShareUrlParser implements AppUrlParserIntf {

		@Override
		public final String getParserName() {
			return "AppShareUrlParser";
		}

		@Override
		public final String getDescribe() {
			return "用于分享信息，可以自动截屏";
		}

		@Override
		public final String getSampleUrl() {
			return getUrlProtocol()+"?msg=分享信息&image=SCREENSHOT";
		}

		@Override
		public final String getUrlProtocol() {
			return "app://share/";
		}

		@Override
		public final boolean isMyUrl(String url) {
			return (url.startsWith(getUrlProtocol()));
		}

		@Override
		public final boolean gotoUrl(Context ctx, String url) {
			if (!isMyUrl(url)) return false;
			String capStr=HttpClientUtil.getUrlParam(url,"title");
			// The type is read from the "typpe" parameter and defaults to "share".
			String typeStr=HttpClientUtil.getUrlParam(url,"typpe");
			if (typeStr==null || typeStr.length()==0) typeStr="share";
			ShareHelper.share(ctx,typeStr,capStr,
					HttpClientUtil.getUrlParam(url,"msg"),//分享内容
					HttpClientUtil.getUrlParam(url,"image"));//附加资源
			return true;
		}
	}
}
