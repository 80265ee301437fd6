// Stand-in for the BadgeView widget library (com.jauker.widget, not on Maven Central): a small
// red count label laid over the top right corner of its target view.
package com.jauker.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {
	public BadgeView(Context context) {
		super(context);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.RED);
		setTextSize(11);
		setPadding(8, 0, 8, 0);
		setVisibility(View.GONE);
	}

	/** Puts the badge over the target: the target is wrapped, in its place, in a frame holding both. */
	public void setTargetView(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout frame = new FrameLayout(getContext());
		frame.addView(target, new FrameLayout.LayoutParams(lp.width, lp.height));
		frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		parent.addView(frame, index, lp);
	}

	/**
	 * Unlike the library's BadgeView, which shows itself for a non-zero count and hides for 0,
	 * this leaves the visibility unchanged.
	 */
	public void setBadgeCount(int count) {
		setText(String.valueOf(count));
	}
}
