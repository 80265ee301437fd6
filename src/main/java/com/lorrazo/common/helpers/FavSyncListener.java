/*
 * Receives the outcome of the background favorites download started by
 * FavoriteHelper.syncRemoteFavorites and updates the sync state shared with FavoriteHelper. Load,
 * error and cancel all clear syncStartTime, which ends isSyncing and lets the next sync call pass
 * its two-second guard. Only a successful load writes the downloaded rows into the local table. It
 * also records the sync time, both in memory and as a per-user app parameter that a later sync
 * reads back.
 */
package com.lorrazo.common.helpers;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

import java.util.List;
import java.util.Map;

/**
 * 收藏远程同步事件监听器
 */
final class FavSyncListener implements CtDataLoader.OnCtDataEvent {
    public FavSyncListener() {
        super();
    }

    @Override
    public final void afterFetchData() {
    }

    @Override
    public final void onDataCanceled() {
        FavoriteHelper.syncStartTime = 0;
    }

    @Override
    public final void onDataError(String error) {
        FavoriteHelper.syncStartTime = 0;
    }

    @Override
    public final void onDataLoaded(CtDataLoader loader) {
        // The rows come from the remote view with upper-case column names, which is why
        // populateFromUpperMap is used.
        List<Map<String, Object>> items = (List<Map<String, Object>>) loader.dataMap.get("itemList");
        if (items.size() > 0) {
            // One Favorite is reused for every row, since populateFromUpperMap overwrites all of
            // its stored fields each time. Rows whose id already exists locally are skipped, and
            // saveRemote(false) writes the others locally without posting them back.
            FavoriteHelper.Favorite favObj = new FavoriteHelper.Favorite(loader.theCtx);
            for (Map<String, Object> item : items) {
                favObj.populateFromUpperMap(item);
                if (!favObj.isStored()) {
                    favObj.saveRemote(false);
                }
            }
        }
        FavoriteHelper.lastSyncTime = System.currentTimeMillis();
        // This key matches the one syncRemoteFavorites reads on first use or when the signed-in
        // user changes.
        UserApp.getInstance().setParam(
                "APP_CONFIG.lastFavSyncTick." + FavoriteHelper.syncUser,
                Long.toString(FavoriteHelper.lastSyncTime));
        FavoriteHelper.syncStartTime = 0;
    }
}
