/*
 * Runs the address lookup's stages on the thread whose looper backs this Handler, dispatching on
 * msg.what: 1000 starts reverse geocoding, 1001 delivers the address, 1009 reports an error, and
 * 1010 reports a timeout.
 */
package com.lorrazo.maps.objmap;

import android.os.Handler;
import android.os.Message;

import com.lorrazo.maps.nmap.GeoPoint2;
import com.lorrazo.maps.nmap.ReverseGeocoder;

final class AddressHandler extends Handler {
	private AddressFinder owner;

	AddressHandler(AddressFinder owner) {
        super();
        this.owner=owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1000) {		//联网获取地址
            // A new ReverseGeocoder is built per request from the pointX and pointY stored
            // earlier, so those fields must be set first.
            owner.reverseGeocoder = new ReverseGeocoder(owner.context, owner.reverseGeocodeCallback);
            owner.reverseGeocoder.reverseGeocode(new GeoPoint2(owner.pointX, owner.pointY));
        } else if (msg.what == 1001) {
            owner.dismissLoadingDialog();
            // Removing the pending 1010 message keeps a late timeout from reporting failure after
            // an address arrived.
            owner.handler.removeMessages(1010);
            owner.handleAddressResult();
        } else if (msg.what == 1009) { // Get address error
            owner.handler.removeMessages(1010);
            owner.dismissLoadingDialog();
            if (owner.listener != null) {
                owner.listener.onFailed("获取地址出错: " + owner.errorMsg);
            }
        } else if (msg.what == 1010) {	//网络超时
            owner.dismissLoadingDialog();
            if (owner.listener != null) {
                owner.listener.onFailed("获取地址出错: 网络超时");
            }
        }
    }
}
