/*
 * Copies each change of the rating bar into the shared PoiSearchHelper.score and writes a matching
 * label. The label holds the score text followed by a word for its band.
 */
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
		// The rating is kept in score, which ScoreSubmitListener sends.
		scoreHelper.score = rating;
		if (scoreHelper.score == 5) {
			scoreLabel.setText(scoreHelper.score + "分"
					+ "    非常满意");
		} else if (scoreHelper.score >= 4) {
			scoreLabel.setText(scoreHelper.score + "分" + "    满意");
		} else if (scoreHelper.score >= 3) {
			scoreLabel.setText(scoreHelper.score + "分" + "    一般");
		} else if (scoreHelper.score >= 2) {
			scoreLabel.setText(scoreHelper.score + "分" + "    差");
		} else if (scoreHelper.score >= 1) {
			scoreLabel.setText(scoreHelper.score + "分" + "    很差");
		} else {
			scoreLabel.setText(scoreHelper.score + "分" + "    非常差");
		}
	}
}
