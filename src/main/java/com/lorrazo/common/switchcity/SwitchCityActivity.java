/*
 * onCreate builds the picker screen: the title from the "title" extra, the filter box watcher, an
 * A to Z index of 26 TextViews, and a CitySwitcher that is given this activity. State is shared
 * with the switcher through package-private fields. letterPositions is never assigned in this
 * class, so scrollToLetter does nothing until something else fills it.
 */
package com.lorrazo.common.switchcity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.common.helpers.TitleBarHelper;

import java.util.List;
import java.util.Map;

/**
 * The city picker (act://switchcity/): the city list from the server in letter sections with a
 * letter index, a filter box and the located or current city on top; CitySwitcher does the work.
 */
public class SwitchCityActivity extends Activity {
	/** The server list of the cities (an extra "cvtId" may name another). */
	int cvtId = 610061;
	boolean showLocationCity = true;
	/** Where each letter's section starts in the shown list (without the header row). */
	Map<String, Integer> letterPositions;
	String[] letterSections;
	CitySwitcher citySwitcher;
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_comm_switch_city);
		TitleBarHelper titleBar = new TitleBarHelper();
		titleBar.bindActivity(this);
		String title = getIntent().getStringExtra("title");
		titleBar.middleTitle.setText(title != null && title.length() > 0 ? title : "切换城市");
		listView = (ListView) findViewById(R.id.list_view);
		((EditText) findViewById(R.id.search)).addTextChangedListener(new CityFilterWatcher(this));
		LinearLayout index = (LinearLayout) findViewById(R.id.MyLetterListView01);
		for (char c = 'A'; c <= 'Z'; c++) {
			TextView tv = new TextView(this);
			tv.setText(String.valueOf(c));
			tv.setTextSize(11);
			tv.setOnClickListener(new LetterClickListener(this, String.valueOf(c)));
			// A height of 0 with weight 1 makes the letters share the index's height equally when
			// the index is vertical.
			index.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1));
		}
		citySwitcher = new CitySwitcher();
		citySwitcher.init(this);
	}

	@Override
	protected void onDestroy() {
		// The locator may never have been created, so it is stopped only when present.
		if (citySwitcher.locator != null)
			citySwitcher.locator.stop();
		super.onDestroy();
	}

	/** The section of a LETTER value: its first character in upper case, "#" when there is none. */
	String getLetterPage(String letter) {
		// The value is trimmed before its first character is taken, so " shanghai" gives "S".
		if (letter == null || letter.trim().length() == 0) return "#";
		return letter.trim().substring(0, 1).toUpperCase();
	}

	void showCityList(List<Map<String, String>> cities) {
		// A new adapter is made each time, bound to citySwitcher through the inner-class syntax,
		// so each call replaces the shown list.
		listView.setAdapter(citySwitcher.new CityListAdapter(this, cities));
	}

	/** Scrolls the list to the section of the letter, if the list has one. */
	void scrollToLetter(String letter) {
		Integer pos = letterPositions == null ? null : letterPositions.get(letter);
		if (pos != null)
			listView.setSelection(citySwitcher.isLocationShown() ? pos + 1 : pos);
	}
}
