/*
 * Handles a tap on a row of the choice dialog built by FavoriteHelper.showChooseDialog. It
 * receives the same item list that backs that dialog's adapter, so the tapped index maps to the
 * row shown. A row whose tag is null opens the favorites list dialog for the same title, type and
 * city. A row carrying a Favorite is handed straight to the selection callback.
 */
package com.lorrazo.common.helpers;

import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * 选项对话框点击事件监听器
 */
final class ChoiceDialogListener implements DialogInterface.OnClickListener {
    private final FavoriteHelper.OnFavoriteSelectListener listener;
    private final ArrayList items;
    private final Context context;
    private final String title;
    private final String favType;
    private final String city;

    ChoiceDialogListener(
            FavoriteHelper.OnFavoriteSelectListener listener,
            ArrayList list,
            Context ctx, String title, String favType, String city) {
        super();
        this.listener = listener;
        this.items = list;
        this.context = ctx;
        this.title = title;
        this.favType = favType;
        this.city = city;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // With no callback, or an index past the end of the list, the tap is ignored; the dialog
        // still closes as it does for any list item.
        if (this.listener != null && this.items.size() > which) {
            FavoriteHelper.ChoiceItem chItem = (FavoriteHelper.ChoiceItem) this.items.get(which);
            if (chItem.tag == null) {
                // Passing null extra options means the favorites dialog lists only stored
                // favorites.
                FavoriteHelper.showFavoriteDialog(
                        this.context, this.title, this.favType, this.city, this.listener, null);
            } else if (chItem.tag instanceof FavoriteHelper.Favorite) {
                this.listener.onFavoriteSelected((FavoriteHelper.Favorite) chItem.tag);
            }
        }
    }
}
