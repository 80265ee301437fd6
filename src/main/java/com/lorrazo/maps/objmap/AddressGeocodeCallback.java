/*
 * Handles the converted coordinate for an address lookup: a point is stored on the AddressFinder
 * before its AddressTask starts.
 */
package com.lorrazo.maps.objmap;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.nmap.CoordConverter;
import com.lorrazo.maps.nmap.GeoPoint2;

final class AddressGeocodeCallback implements CoordConverter.OnGeoResultListener {
	private AddressFinder owner;

	AddressGeocodeCallback(AddressFinder owner) {
        this.owner=owner;
    }

    @Override
    public final void onGeoResult(GeoPoint2 point) {
        if (point != null) {
            owner.pointX = point.getX();
            owner.pointY = point.getY();
            owner.new AddressTask().execute(); //执行AsyncTask
        } else {
            // With no point, only the dialog closes and a toast shows; the owner's listener is not
            // called.
            owner.dismissLoadingDialog();
            UserApp.showToastByApp("出现错误: 处理坐标失败");
        }
    }
}
