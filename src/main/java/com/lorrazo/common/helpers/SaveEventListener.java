/*
 * Receives the outcome of the server post started by Favorite.saveRemote. Success stores the same
 * Favorite in the local table. An error shows a toast naming the item, and a cancel leaves it
 * unsaved locally.
 */
package com.lorrazo.common.helpers;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

/**
 * 收藏保存远程事件监听器
 */
final class SaveEventListener implements CtDataLoader.OnCtDataEvent {
    private FavoriteHelper.Favorite favorite = null;

    SaveEventListener(FavoriteHelper.Favorite f) {
        super();
        this.favorite = f;
    }

    @Override
    public final void afterFetchData() {
    }

    @Override
    public final void onDataCanceled() {
    }

    @Override
    public final void onDataError(String error) {
        UserApp.showToastByApp("保存" + this.favorite.displayName
                + "出错：" + error);
    }

    @Override
    public final void onDataLoaded(CtDataLoader loader) {
        this.favorite.saveLocally();
    }
}
