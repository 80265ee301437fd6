/*
 * Stateless helpers for the CT screens. They substitute ${...} placeholders from the city info and
 * the data maps, find views by the id name given as a ct name, and move values in and out of check
 * boxes, text views and image views. checkViewTextTags walks a view tree once: it fills texts and
 * wires each view whose tag is a command URL to a click listener. The first handler is the
 * screen's OnCtViewUrlExecEvent, and AppUrlManager is the fallback. List rows are reused, so
 * saveViewValueTemplate keeps their unfilled texts in a weak map and restoreViewValueTemplate puts
 * them back before each refill.
 */
package com.lorrazo.ba.ctact;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The environment of the CT screens: values put into command texts, views by ct name (the name of
 * their id), values bound to views, and the command tags of views.
 */
public final class CtActEnvHelper {

	/**
	 * Replaces each start+key+end in s by the key's value in the map ("" if it has none), URL
	 * encoded when encode is set.
	 */
	public static String checkRepMapValue(String s, Map<String, ?> map, String start, String end, boolean encode) {
		// With a null map the text is returned untouched, placeholders and all.
		if (s == null || map == null) return s;
		StringBuilder sb = new StringBuilder();
		int from = 0, n;
		// Worked example: s="a${x}b${y}" with map {x:1}. The first match gives key "x" and appends
		// "a1". The second gives key "y", which is missing and becomes "". The result is "a1b". A
		// start marker with no end marker after it stops the loop, and the rest is copied as is.
		while ((n = s.indexOf(start, from)) >= 0) {
			int e = s.indexOf(end, n + start.length());
			if (e < 0) break;
			String v = ValueUtil.toStr(map.get(s.substring(n + start.length(), e)));
			if (v == null) v = "";
			sb.append(s, from, n).append(encode ? HttpClientUtil.urlEncode(v) : v);
			from = e + end.length();
		}
		return sb.append(s.substring(from)).toString();
	}

	/** ${GPARAM[key]}: the current city's info; ${key}: the value in dataMap, when one is given. */
	public static String checkSpecValueEx(Context ctx, String s, CtDataLoader loader, Map<String, Object> dataMap, boolean encode) {
		// GPARAM must go first. The general "${" pass would otherwise take "${GPARAM[city]}" as
		// key "GPARAM[city]" and blank it.
		s = checkRepMapValue(s, UserApp.getInstance().getCityInfoMap(), "${GPARAM[", "]}", encode);
		return checkRepMapValue(s, dataMap, "${", "}", encode);
	}

	public static String checkSpecValue(Context ctx, String s, CtDataLoader loader, Map<String, Object> dataMap) {
		return checkSpecValueEx(ctx, s, loader, dataMap, false);
	}

	/** Runs the command URL in the tag of a view; true if it was handled. */
	public interface OnCtViewUrlExecEvent {
		public boolean doExecUrl(Activity activity, View view, String url);
	}

	/** The view whose id has the ct name, or null. */
	public static View findViewOfCtName(Activity act, String ctName) {
		// getIdentifier yields 0 for an unknown name, so an unknown ct name gives null rather than
		// a lookup of id 0.
		int id = AppUrlManager.getAndroidResourceIdOfURL("res://id/" + ctName);
		return id > 0 ? act.findViewById(id) : null;
	}

	/** The view with the ct name inside parent, or null. */
	public static View findSubviewOfCtName(View parent, String ctName) {
		int id = AppUrlManager.getAndroidResourceIdOfURL("res://id/" + ctName);
		return id > 0 && parent != null ? parent.findViewById(id) : null;
	}

	/** The data map of a view: the Map in the tag of the view or of its nearest ancestor. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> getDataMapOfView(View v) {
		// The first Map tag found while climbing wins. The walk stops at a parent that is not a
		// View, which is the root of the window.
		while (v != null) {
			if (v.getTag() instanceof Map) return (Map<String, Object>) v.getTag();
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		return null;
	}

	/** Shows a value: a check box is checked by "1"/"true", a text view shows it, an image view its image URL. */
	public static void setCtViewValue(Activity act, View v, String key, Object value, CtDataLoader loader, Map<String, Object> dataMap) {
		String s = ValueUtil.toStr(value);
		// CompoundButton is tested before TextView because it is itself a TextView, and would
		// otherwise get its text set instead of its checked state. Any other kind of view is left
		// unchanged.
		if (v instanceof CompoundButton)
			((CompoundButton) v).setChecked("1".equals(s) || "true".equalsIgnoreCase(s));
		else if (v instanceof TextView)
			((TextView) v).setText(s == null ? "" : s);
		else if (v instanceof ImageView)
			CtWebImageLoader.setImageDrawable(v, s);
	}

	public static String getCtViewValue(Activity act, int viewId) {
		return getValue(act.findViewById(viewId));
	}

	public static String getCtViewValue(Activity act, String ctName) {
		return getValue(findViewOfCtName(act, ctName));
	}

	private static String getValue(View v) {
		// "1" and "0" round-trip with setCtViewValue. A null view or an unsupported type gives
		// null.
		if (v instanceof CompoundButton) return ((CompoundButton) v).isChecked() ? "1" : "0";
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		return null;
	}

	public static void setViewValue(Activity act, int viewId, String value) {
		View v = act.findViewById(viewId);
		if (v != null) setCtViewValue(act, v, null, value, null, null);
	}

	public static void setViewValue(Activity act, String ctName, String value) {
		View v = findViewOfCtName(act, ctName);
		if (v != null) setCtViewValue(act, v, null, value, null, null);
	}

	/**
	 * Walks the views under v: a text holding ${...} gets the values of the data map (dataMap, else
	 * the view's), a view whose tag is a command URL runs it when clicked, through evt first and
	 * then AppUrlManager.gotoURL.
	 */
	public static void checkViewTextTags(final Activity act, View v, final OnCtViewUrlExecEvent evt, CtDataLoader loader, Map<String, Object> dataMap) {
		if (v instanceof TextView) {
			String s = ((TextView) v).getText().toString();
			// The text is rewritten in place and loses its placeholders, so a second pass does
			// nothing. That is why reused rows need restoreViewValueTemplate first.
			if (s.indexOf("${") >= 0)
				((TextView) v).setText(checkSpecValueEx(act, s, loader, dataMap != null ? dataMap : getDataMapOfView(v), false));
		}
		// An AdapterView's children belong to its adapter and are not walked. Returning before the
		// tag check also keeps setOnClickListener from being called on an AdapterView, which the
		// platform rejects with an exception.
		if (v instanceof AdapterView) return;
		if (v.getTag() instanceof String && isCmdTag((String) v.getTag())) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The tag is read at click time, so a tag changed after wiring is the one that
					// runs.
					String url = ValueUtil.toStr(view.getTag());
					// A false from evt, or no evt at all, falls back to AppUrlManager.gotoURL.
					if (evt == null || !evt.doExecUrl(act, view, url))
						AppUrlManager.gotoURL(act, view, url);
				}
			});
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				checkViewTextTags(act, ((ViewGroup) v).getChildAt(i), evt, loader, dataMap);
	}

	/** A tag holding "://" is a command URL, unless it is an image URL or says [NO_CT_CMD]. */
	static boolean isCmdTag(String s) {
		return s.indexOf("://") >= 0 && s.indexOf("imgurl") < 0 && s.indexOf("[NO_CT_CMD]") < 0;
	}

	/**
	 * For a plain activity: shows the layout (layoutName, else the "layout" extra, if any) and
	 * wires the command tags of its views to evt.
	 */
	public static void createCtTagUI(Activity act, String layoutName, OnCtViewUrlExecEvent evt) {
		if (layoutName == null) layoutName = act.getIntent().getStringExtra("layout");
		// An explicit layoutName wins over the extra. With no layout found, the current content
		// view is kept and its existing views are still walked.
		int id = layoutName == null ? 0 : AppUrlManager.getAndroidResourceIdOfURL("res://layout/" + layoutName);
		if (id > 0) act.setContentView(id);
		checkViewTextTags(act, act.findViewById(android.R.id.content), evt, null, null);
	}

	/**
	 * Weak keys let rows the list has discarded be collected, together with their saved texts.
	 */
	private static final Map<View, CharSequence> templates = new WeakHashMap<View, CharSequence>();

	/** Keeps the texts of a new list row, its templates, so a reused row starts from them again. */
	public static void saveViewValueTemplate(Activity act, View v) {
		if (v instanceof TextView) templates.put(v, ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				saveViewValueTemplate(act, ((ViewGroup) v).getChildAt(i));
	}

	public static void restoreViewValueTemplate(Activity act, View v) {
		// Text views that were never saved keep their current text.
		if (v instanceof TextView && templates.containsKey(v)) ((TextView) v).setText(templates.get(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				restoreViewValueTemplate(act, ((ViewGroup) v).getChildAt(i));
	}
}
