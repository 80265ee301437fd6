/*
 * Wraps a layout that must contain the title, subtitle and two image-button ids. Callers fill in
 * the texts and buttons, then place getRoot on the map.
 */
package com.lorrazo.maps.nmap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorrazo.autotraffic_zs_taxi.R;

/**
 * A popup shown over a point of the map: title, subtitle, and a left and a right button that stay
 * hidden until set. A tap on the rest of the popup goes to its own click listener.
 */
public class PoiPopupView {
    private final View root;
    private final TextView title, subtitle;
    private final ImageButton left, right;

    public PoiPopupView(Context context) {
        this(context, R.layout.poi_popup);
    }

    public PoiPopupView(Context context, int layout) {
        // With no parent given, the root's layout_ attributes are dropped, and the map supplies
        // layout params when the view is added.
        root = LayoutInflater.from(context).inflate(layout, null);
        title = (TextView) root.findViewById(R.id.tv_poi_title);
        subtitle = (TextView) root.findViewById(R.id.tv_poi_subtitle);
        left = (ImageButton) root.findViewById(R.id.imgbtn_left);
        right = (ImageButton) root.findViewById(R.id.imgbtn_right);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setSubtitle(String text) {
        subtitle.setText(text);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        root.setOnClickListener(listener);
    }

    /** Shows the button, with the image if res is not 0; without a listener a tap goes to the popup. */
    public void setLeftButton(int res, View.OnClickListener listener) {
        setButton(left, res, listener);
    }

    public void setRightButton(int res, View.OnClickListener listener) {
        setButton(right, res, listener);
    }

    private static void setButton(ImageButton button, int res, View.OnClickListener listener) {
        button.setVisibility(View.VISIBLE);
        // A res of 0 keeps whatever image the layout gave the button.
        if (res != 0)
            button.setImageResource(res);
        button.setOnClickListener(listener);
        // Needed because setOnClickListener makes a view clickable even for a null listener;
        // clearing the flag lets the tap fall through.
        button.setClickable(listener != null);
    }

    /** The view to place on the map. */
    public View getRoot() {
        return root;
    }

    /** Lays the popup out again before it is placed at another point. */
    public void refresh() {
        // Only requests a new layout pass; it does not move the popup.
        root.requestLayout();
    }
}
