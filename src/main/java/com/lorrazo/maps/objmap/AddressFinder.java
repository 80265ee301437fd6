/*
 * queryAddress builds one instance per lookup, wires its handler, callbacks and dialog listeners,
 * shows the loading dialog and converts the point. The rest of the flow runs through those helper
 * objects, which call back into the package-private fields and methods here. The cancelled flag
 * guards both the start of the lookup and the delivery of a result.
 */
package com.lorrazo.maps.objmap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.nmap.CoordConverter;
import com.lorrazo.maps.nmap.GeoPoint2;
import com.lorrazo.maps.nmap.ReverseGeocoder;

/**
 * Finds the address of a point (server coordinates of type 1) behind a loading dialog: the point
 * is converted, then AddressTask starts the lookup (message 1000) with a 30 s timeout (1010); the
 * three address lines (city, address, detail) reach the listener. Back cancels.
 */
public final class AddressFinder {
    /** Receives the three address lines, or the cancel, or the error. */
    public interface GeoCoderListener {
        void onAddressResult(String city, String address, String detail);

        void onCancelled();

        void onFailed(String error);
    }

    Context context;
    double pointX, pointY;
    ReverseGeocoder reverseGeocoder;
    ReverseGeocoder.ReverseGeocodeCallback reverseGeocodeCallback;
    Handler handler;
    GeoCoderListener listener;
    String errorMsg;
    boolean cancelled;
    Object connection;
    String fullAddress, addressLine1, addressLine2, addressLine3;
    private ProgressDialog loadingDialog;

    /** Looks up the address of (x, y) for the listener. */
    public static void queryAddress(Activity activity, double x, double y, GeoCoderListener listener) {
        AddressFinder query = new AddressFinder();
        query.context = activity;
        query.listener = listener;
        // The handler and callbacks are set before the dialog is shown and the conversion starts,
        // since the converter replies later through the main looper.
        query.handler = new AddressHandler(query);
        query.reverseGeocodeCallback = new AddressLookupCallback(query);
        query.loadingDialog = UserApp.newProgressDialog(activity);
        query.loadingDialog.setMessage("正在获取地址...");
        query.loadingDialog.setOnKeyListener(new AddressKeyListener(query));
        query.loadingDialog.setOnDismissListener(new AddressDismissListener(query));
        UserApp.showDialog(query.loadingDialog);
        new CoordConverter(activity, new AddressGeocodeCallback(query)).convertType1(new GeoPoint2(x, y));
    }

    /** A place name that can be searched: not empty. */
    public static boolean isValidName(String name) {
        // Whitespace-only names count as empty: "  " trims to "" and gives false.
        return name != null && name.trim().length() > 0;
    }

    /** Starts the lookup of the converted point unless cancelled. */
    final class AddressTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the main thread, and a cancel before that point sends neither
            // message.
            if (!cancelled) {
                handler.sendEmptyMessage(1000);
                // The timeout is queued now; handleDialogDismiss drops it only if the lookup was
                // cancelled by the time the dialog closes.
                handler.sendEmptyMessageDelayed(1010, 30000);
            }
        }
    }

    void dismissLoadingDialog() {
        if (loadingDialog != null)
            UserApp.dismissDialog(loadingDialog);
    }

    /** After a cancel, nothing more reaches the listener. */
    void handleDialogDismiss() {
        // Cleared so that dismissLoadingDialog does nothing once the dialog is gone.
        loadingDialog = null;
        if (cancelled)
            handler.removeCallbacksAndMessages(null);
    }

    void handleAddressResult() {
        // The lines go out in order as city, address and detail; a cancel or a missing listener
        // drops them.
        if (!cancelled && listener != null)
            listener.onAddressResult(addressLine1, addressLine2, addressLine3);
    }

    /** Trims the city and address lines. */
    void parseMultiAddress() {
        // Only the first two lines are trimmed, and both must be non-null; the third is passed on
        // as it is.
        addressLine1 = addressLine1.trim();
        addressLine2 = addressLine2.trim();
    }
}
