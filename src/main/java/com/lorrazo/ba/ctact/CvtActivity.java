/*
 * List screen, differing from CtActivity only in creating a CvtDataLoader.
 */
package com.lorrazo.ba.ctact;

/**
 * Shows one server list (cvtId) loaded by a CvtDataLoader; its rows go to the list view
 * ct_field_cvtlist.
 */
public class CvtActivity extends CtActivity {

	@Override
	public CtDataLoader createDataLoader() {
		return new CvtDataLoader();
	}
}
