/*
 * Receives the reverse-geocoding result and posts it to the owner's handler as message 1001 or
 * 1009.
 */
package com.lorrazo.maps.objmap;

import android.os.Message;

import com.lorrazo.maps.nmap.ReverseGeocoder;

final class AddressLookupCallback implements ReverseGeocoder.ReverseGeocodeCallback {
	private AddressFinder owner;

	AddressLookupCallback(AddressFinder owner) {
        this.owner=owner;
    }

    @Override
    public final void onAddress(String address) {		//获得地址后的操作
        owner.fullAddress = address;
        owner.addressLine1 = owner.fullAddress;
        if (address != null) {
            String[] lines = address.split("\n");
            if (lines.length == 3) {
                owner.addressLine1 = lines[0];
                owner.addressLine2 = lines[1];
                owner.parseMultiAddress();
                owner.addressLine3 = lines[2];
            }
        }
        owner.handler.sendMessage(Message.obtain(owner.handler, 1001));		//发送handleMessage的msg.what==1001
    }

    @Override
    public final void onError(String error) {
        owner.errorMsg = error;
        // A null error becomes a default message.
        if (owner.errorMsg == null) {
            owner.errorMsg = "网络请求失败";
        }
        owner.handler.sendMessage(Message.obtain(owner.handler, 1009));		//发送handleMessage的msg.what==1009
    }
}
