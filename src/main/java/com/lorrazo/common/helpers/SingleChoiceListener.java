/*
 * Handles a tap in the favorites list dialog from FavoriteHelper.showFavoriteDialog, sharing its
 * list of Favorite objects so the tapped index selects the row shown. The dialog closes before the
 * callback runs, so one tap both picks a row and dismisses the dialog, even when no callback is
 * set.
 */
package com.lorrazo.common.helpers;

import android.content.DialogInterface;

import com.lorrazo.ba.net.UserApp;

import java.util.List;

/**
 * 单选列表对话框事件监听器
 */
final class SingleChoiceListener implements DialogInterface.OnClickListener {
    private final FavoriteHelper.OnFavoriteSelectListener listener;
    private final List items;

    SingleChoiceListener(FavoriteHelper.OnFavoriteSelectListener listener, List favorites) {
        super();
        this.listener = listener;
        this.items = favorites;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UserApp.dismissDialog(dialog);
        if (this.listener != null) {
            FavoriteHelper.Favorite selFav = (FavoriteHelper.Favorite) this.items.get(which);
            this.listener.onFavoriteSelected(selFav);
        }
    }
}
