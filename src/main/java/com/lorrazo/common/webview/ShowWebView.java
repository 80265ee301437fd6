package com.lorrazo.common.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.ba.ctact.AppUrlParserIntf;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.autotraffic_zs_taxi.R;

public class ShowWebView extends Activity {

    protected WebView webView;

    RelativeLayout rightLayout;
    protected RelativeLayout leftLayout;
    ProgressBar progressBar;
    static int progressMax =100;
    protected String title = null;
    /**
     * Created once in the constructor so the same Runnable instance can be both posted and removed
     * in handleBackPress.
     */
    private Runnable goBackTask;
    /**
     * Set on back ACTION_DOWN and cleared on ACTION_UP, so a release only acts if its press
     * reached this activity.
     */
    protected boolean backKeyDown = false;
    /**
     * Time in ms of the previous handled back release, compared against the 500 ms double-press
     * window.
     */
    protected long lastBackTime = 0;

    public ShowWebView() {
        goBackTask = new GoBackTask(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_comm_show_web_view);
        Bundle extras = getIntent().getExtras();
        // A missing bundle becomes an empty one, so every getString below returns null instead of
        // failing.
        if (extras == null) {
            extras = new Bundle();
        }
        String shownTitle = extras.getString("title");
        // Only a non-empty title is kept in the field; otherwise the field stays null and
        // ShowWebChromeClient later shows the page's title in place of the loading text.
        if (shownTitle != null && shownTitle.length() > 0)
            title = shownTitle;
        else
            shownTitle = "正在加载...";
        ((TextView) findViewById(R.id.middle_title)).setText(shownTitle);
        leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
        leftLayout.setOnClickListener(new LeftButtonListener(this));
        String caption = extras.getString("btn_cap");
        final String urlString = extras.getString("btn_url");
        rightLayout = (RelativeLayout) findViewById(R.id.right_layout);
        // The right button appears only when "btn_url" is non-empty; its caption changes only when
        // "btn_cap" is non-empty and the text view found through AppUrlManager exists.
        if (null == urlString || urlString.length() == 0) {
            rightLayout.setVisibility(View.GONE);
        } else {
            rightLayout.setVisibility(View.VISIBLE);
            if (caption != null && caption.length() > 0) {
                TextView btnTextView = (TextView) findViewById(AppUrlManager.getAndroidResourceIdOfURL("res://id/right_text"));
                if (btnTextView != null)
                    btnTextView.setText(caption);
            }
            rightLayout.setOnClickListener(new RightButtonListener(this, urlString));
        }

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        // A max of 100 matches the WebView progress range; starting at 5 shows some progress
        // before the first callback.
        progressBar.setMax(progressMax);
        progressBar.setProgress(5);

        String url = extras.getString("url");
        String zoom = extras.getString("zoom");
        // finish() does not stop onCreate, so url is set to "" to let the setup below run without
        // a null URL.
        if (null == url) {
            finish();
            url = "";
        }
        webView = (WebView) findViewById(R.id.web_view);
        webView.loadUrl(url);
        webView.setFocusable(true);// 可获得焦点
        webView.requestFocus();// 获得焦点
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);/* 可加载JavaScript */
        // Zoom is on for any value other than exactly "0", including a missing extra.
        if (!"0".equals(zoom)) {
            settings.setSupportZoom(true);/* 支持缩放 */
            settings.setBuiltInZoomControls(true);/* 使用页面内建变焦工具 */
        } else {
            settings.setSupportZoom(false);/* 不支持缩放 */
            settings.setBuiltInZoomControls(false);/* 不使用页面内建变焦工具 */
        }

        settings.setAllowFileAccess("file".equalsIgnoreCase(Uri.parse(url).getScheme()));/* 本地文件页面可访问文件 */
        settings.setPluginsEnabled(true);/* 可使用插件 */
        webView.setOnKeyListener(new BackKeyListener(this));

        webView.setWebViewClient(new ShowWebViewClient(this));
        webView.setDownloadListener(new DownloadStarter());
        webView.setWebChromeClient(new ShowWebChromeClient(this));
    }

    /**
     * The hooks are empty static no-ops; ShowWebChromeClient calls the progress and title ones.
     */
    protected static void onProgressChangedHook() {
    }

    protected static void onTitleReceivedHook() {
    }

    protected static void onResumeHook() {
    }

    protected static void onPageStartHook() {

    }

    protected static boolean shouldOverrideHook() {
        return false;
    }

    protected static void onPageFinishHook() {
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Both back-key actions are consumed here; the repeated ACTION_DOWN events of a held key
        // only set the flag again, so one release triggers one handleBackPress. Other actions and
        // keys go to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                backKeyDown = true;
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (backKeyDown) {
                    backKeyDown = false;
                    handleBackPress();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    // 连按两次返回键时直接关闭，否则延迟后退网页
    protected final void handleBackPress() {
        // Cancels a go-back still pending from the previous press; e.g. presses at 0 and 100 ms
        // cancel the task due at 150 ms and finish the activity, while presses 700 ms apart each
        // post their own task.
        leftLayout.removeCallbacks(goBackTask);
        final long now = System.currentTimeMillis();
        if (now - lastBackTime < 500L) {
            finish();
        } else if (!webView.canGoBack()) {
            finish();
        } else {
            leftLayout.postDelayed(goBackTask, 150L);
        }
        lastBackTime = now;
    }

    @Override
    public void onResume() {
        super.onResume();
        // UserApp is told of a resume after super.onResume and of a pause before super.onPause.
        UserApp.getInstance().notifyActResume(this);
    }

    @Override
    protected void onPause() {
        UserApp.getInstance().notifyActPause(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private final class DownloadStarter implements DownloadListener {
        private DownloadStarter() {
        }

        @Override
        public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                // Hands the download URL to whichever app handles ACTION_VIEW; if none is
                // installed, the exception becomes a toast instead of a crash.
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                UserApp.showToast(ShowWebView.this, "没有可以打开此下载的应用");
            }

        }
    }

    public static final class ShowWebUrlParser implements AppUrlParserIntf {
        @Override
        public final String getParserName() {
            return "ShowWebUrlParser";
        }

        @Override
        public final String getDescribe() {
            return "浏览器展示URL，可传url用于打开一个嵌入式浏览器页面";
        }

        @Override
        public final String getSampleUrl() {
            return "app://showweb/?title=机场大巴&url=http://wap.city.example/smtf/phone/IG/airbus/index.vm";
        }

        @Override
        public final String getUrlProtocol() {
            return "app://showweb/";
        }

        @Override
        public final boolean isMyUrl(String url) {
            return url.startsWith("app://showweb/");
        }

        @Override
        public final boolean gotoUrl(Context ctx, String url) {
            boolean bOk = false;
            // Each extra is set only when its query parameter is present, so ShowWebView's
            // defaults apply otherwise; e.g. the sample URL yields only "title" and "url", which
            // gives zooming and no right button.
            if (isMyUrl(url)) {
                Intent intent = new Intent(ctx, ShowWebView.class);
                String str = HttpClientUtil.getUrlParam(url, "title");
                if (str != null)
                    intent.putExtra("title", str);
                str = HttpClientUtil.getUrlParam(url, "zoom");
                if (str != null)
                    intent.putExtra("zoom", str);
                // Only the "url" value passes through CtActEnvHelper.checkRepMapValue with the
                // city info map and the ${GPARAM[ ... ]} markers.
                str = CtActEnvHelper.checkRepMapValue(HttpClientUtil.getUrlParam(url, "url"), UserApp.getInstance().getCityInfoMap(), "${GPARAM[", "]}", false);
                if (str != null)
                    intent.putExtra("url", str);
                str = HttpClientUtil.getUrlParam(url, "btn_cap");
                if (str != null)
                    intent.putExtra("btn_cap", str);
                str = HttpClientUtil.getUrlParam(url, "btn_url");
                if (str != null)
                    intent.putExtra("btn_url", str);
                ctx.startActivity(intent);
                bOk = true;
            }
            return bOk;
        }

    }
}
