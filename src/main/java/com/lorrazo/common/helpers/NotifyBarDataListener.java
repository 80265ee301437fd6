/*
 * Gets the loader's callbacks for a NotifyBar; only a finished load acts, by calling refreshItems,
 * while cancel, error and fetch completion leave the current items and rotation as they are.
 */
package com.lorrazo.common.helpers;

import com.lorrazo.ba.ctact.CtDataLoader;

final class NotifyBarDataListener implements CtDataLoader.OnCtDataEvent {
    private NotifyBar owner;

    NotifyBarDataListener(NotifyBar owner) {
        this.owner = owner;
    }

    @Override
    public final void onDataLoaded(CtDataLoader loader) {
        owner.refreshItems();
    }

    @Override
    public final void onDataCanceled() {
    }

    @Override
    public final void onDataError(String errMsg){
	}


	@Override
	public final void afterFetchData() {
	}

}
