package com.lorrazo.ba.ctact;

import android.app.Activity;
import android.view.View;

/**
 * Runs the command URLs of a CtActivity: the tags of its views, its init command and the
 * commands of its rows. "cmd://" commands are handled here, other URLs go to AppUrlManager.
 */
public class CtActivityHelper {

	CtActivity activity;
	/**
	 * Milliseconds within which a repeat click on the same view id is dropped.
	 */
	int clickDelayTime = 1000;
	int lastClickViewId = 0;
	long lastClickTime = 0;

	/**
	 * Tag views clicked by the user come here (CtActEnvHelper.checkViewTextTags wires them). A
	 * second click on the same view within the click delay is dropped.
	 */
	public CtActEnvHelper.OnCtViewUrlExecEvent onViewTagEvents = new CtActEnvHelper.OnCtViewUrlExecEvent() {
		@Override
		public boolean doExecUrl(Activity act, View v, String url) {
			long now = System.currentTimeMillis();
			// Example with the 1000 ms delay on view id 5: clicks at 0, 600 and 1400 ms. The click
			// at 0 runs. The click at 600 is dropped but still moves lastClickTime to 600. The
			// click at 1400 is only 800 ms later, so it is dropped too.
			boolean tooSoon = v.getId()==lastClickViewId && now-lastClickTime<clickDelayTime;
			lastClickViewId = v.getId();
			lastClickTime = now;
			if (!tooSoon)
				doViewClicked(v);
			// True is returned even for a dropped click, so that checkViewTextTags does not fall
			// back to AppUrlManager.
			return true;
		}
	};

	public CtActivityHelper(CtActivity activity) {
		this.activity = activity;
	}

	/** Runs the command in the tag of the view, through the activity's doViewClick. */
	public void doViewClicked(View v) {
		activity.doViewClick(v);
	}

	/**
	 * The activity's doExecUrl sees the URL first. ${...} values come from the data map of the
	 * view. "cmd://back..." (e.g. cmd://back@CT_QUERY) returns to the previous loader or leaves
	 * the screen, "cmd://finish/" leaves it, "cmd://doItemClick" is the row click that the list
	 * adapter handles; other URLs go to AppUrlManager.gotoURL. A text of several lines (a row's
	 * tag, e.g. a log command and then the page) runs each line.
	 */
	public boolean doExecUrl(View v, String url) {
		if (url==null || url.trim().length()==0)
			return false;
		// Multi-line texts are split before any substitution, so each line is filled and routed on
		// its own.
		if (url.trim().indexOf('\n')>=0)
			return doExecUrlEx(v, url);
		// Values are URL-encoded here because the result is run as a URL.
		url = CtActEnvHelper.checkSpecValueEx(activity, url.trim(), activity.ctDataLoader, activity.getDataMapOfView(v), true);
		if (activity.doExecUrl(v, url))
			return true;
		if (url.startsWith("cmd://back")) {
			checkReturn();
			return true;
		}
		if (url.startsWith("cmd://finish/")) {
			activity.finishAct();
			return true;
		}
		// The row click is claimed here with no action; per the method comment, the list adapter
		// does the actual work.
		if (url.startsWith("cmd://doItemClick"))
			return true;
		if (url.startsWith("cmd://"))
			return false;
		return AppUrlManager.gotoURL(activity, v, url);
	}

	/** Runs each line of a command text (the init command may hold several). */
	public boolean doExecUrlEx(View v, String cmds) {
		boolean ret = false;
		for (String url : cmds.split("\n"))
			if (url.trim().length()>0)
				ret = doExecUrl(v, url);
		return ret;
	}

	/** Back: the previous loader of the stack is shown again; with none the screen is left. */
	public void checkReturn() {
		int n = activity.ctDataLoaderStack.size();
		if (n==0) {
			activity.finishAct();
			return;
		}
		// The popped loader becomes current before the refresh, so the refresh shows the previous
		// data.
		activity.setCtDataLoader(activity.ctDataLoaderStack.remove(n-1));
		activity.refreshCtView();
	}

	/** The app's layouts declare no watch expressions: nothing to re-check. */
	public void checkWatchExpr() {
	}

	/** No command of the app starts a thread of its own: nothing to resume. */
	public void resumeAllThread() {
	}

	/** No command of the app starts a thread of its own: nothing to stop. */
	public void stopAllThread(boolean finishing) {
	}

	public void setClickDelayTime(int clickDelayTime) {
		this.clickDelayTime = clickDelayTime;
	}
}
