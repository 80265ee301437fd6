package com.lorrazo.autotraffic.main;

import android.widget.RatingBar;
import android.widget.TextView;

final class RatingChangeListener implements
		RatingBar.OnRatingBarChangeListener {
	final PoiSearchHelper scoreHelper;
	private final TextView scoreLabel;
	RatingChangeListener(PoiSearchHelper helper,TextView scoreLabel) {
		this.scoreHelper = helper;
		this.scoreLabel = scoreLabel;
	}

	@Override
	public final void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// The rating is kept in zoomLevel, which ScoreSubmitListener sends as the score.
		scoreHelper.zoomLevel = rating;
		// The bands run top down, so a rating of 3.5 falls in the third band and shows "3.5分".
		if (scoreHelper.zoomLevel == 5) {
			scoreLabel.setText(scoreHelper.zoomLevel + "分"
					+ "    非常满意");
		} else if (scoreHelper.zoomLevel >= 4) {
			scoreLabel.setText(scoreHelper.zoomLevel + "分" + "    满意");
		} else if (scoreHelper.zoomLevel >= 3) {
			scoreLabel.setText(scoreHelper.zoomLevel + "分" + "    一般");
		} else if (scoreHelper.zoomLevel >= 2) {
			scoreLabel.setText(scoreHelper.zoomLevel + "分" + "    差");
		} else if (scoreHelper.zoomLevel >= 1) {
			scoreLabel.setText(scoreHelper.zoomLevel + "分" + "    很差");
		} else {
			scoreLabel.setText(scoreHelper.zoomLevel + "分" + "    非常差");
		}
	}
}
