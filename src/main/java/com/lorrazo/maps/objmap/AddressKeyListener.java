/*
 * Lets the back key abort an address lookup while its dialog is showing, by flagging cancellation,
 * dropping the HTTP connection and telling the listener.
 */
package com.lorrazo.maps.objmap;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.lorrazo.ba.net.HttpClientUtil;

final class AddressKeyListener implements DialogInterface.OnKeyListener {
	private AddressFinder owner;

	AddressKeyListener(AddressFinder owner) {
        this.owner=owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Every other key returns false, so the dialog keeps its default handling of it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            owner.cancelled = true; //中途取消标志
            // The connection is null when no request is open, so nothing is unregistered then.
            if (owner.connection != null) {	//停止联网获取地址
                HttpClientUtil.unregisterConnection(owner.connection);
            }
            owner.dismissLoadingDialog(); //关闭dialog
            if (owner.listener != null) {
                owner.listener.onCancelled(); //通知取消
            }
            return true; //吃掉按键
        }
        return false;
    }
}
