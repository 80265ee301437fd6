/*
 * Page screen. createDataLoader supplies a CvDataLoader, setCtDataLoader mirrors every loader
 * change into cvDataLoader, and after each refresh the loader's purview check runs against the
 * loaded data map.
 */
package com.lorrazo.ba.ctact;

/**
 * Shows one server page (cvId, itemId) loaded by a CvDataLoader. cvDataLoader is the same loader
 * as ctDataLoader, kept in step by setCtDataLoader.
 */
public class CvActivity extends CtActivity {

	public CvDataLoader cvDataLoader;

	@Override
	public CtDataLoader createDataLoader() {
		return new CvDataLoader();
	}

	@Override
	public void setCtDataLoader(CtDataLoader ctLoader) {
		super.setCtDataLoader(ctLoader);
		// A loader that is not a CvDataLoader fails here with a ClassCastException.
		cvDataLoader = (CvDataLoader)ctLoader;
	}

	/** The page's WF_PURVIEW hides the fields the user may not see. */
	@Override
	public void afterCtViewRefresh() {
		cvDataLoader.checkPurviews(getRootView(), ctDataLoader.dataMap);
	}
}
