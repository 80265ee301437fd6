/*
 * An about screen whose content comes from a CvDataLoader set up in doInit, with the loader id,
 * item id, extra query text and cache time fixed here. Clicks either close the screen or toggle
 * one collapsible section: the view's tag picks a body text view and an icon view by resource URL.
 */
package com.lorrazo.autotraffic.taxi;

import com.lorrazo.autotraffic_zs_taxi.R;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.ba.ctact.CvActivity;
import com.lorrazo.ba.ctact.CvDataLoader;

public class AboutTaxiActivity extends CvActivity {

    private int loaderId = -1;
    private int itemId = 1;

    @Override
    public void doInit() {
        setCtDataLoader(new CvDataLoader());
        cvDataLoader.itemId = itemId;
        cvDataLoader.init(this, loaderId);
        cvDataLoader.extraParams = "&addparam=WMCV_ENNAME:about_taxi";
        // The l suffix makes this a long literal, since the value is beyond int range.
        cvDataLoader.cacheExpireTm = 2592000000l;
        setClickDelayTime(0);
    }

    @Override
    public void doViewClick(View src) {
        if (src.getTag().toString().equals("cmd://finish/"))
            finish();
        else if (src.getTag().toString().length() > 6) {
            // 展开或收起对应的正文，并切换其图标
            String tag = "res://id/" + src.getTag().toString().substring(6);
            int vid = AppUrlManager.getAndroidResourceIdOfURL(tag+"_body");
            // A non-positive id means the URL did not resolve, and the click does nothing.
            if (vid > 0) {
                TextView tv = (TextView) this.findViewById(vid);
                if (tv.getVisibility() == View.GONE) {
                    tv.setVisibility(View.VISIBLE);
                    vid = AppUrlManager.getAndroidResourceIdOfURL(tag+"_img");
                    // The icon is swapped only if its own id resolves, so a section can lack an
                    // icon.
                    if (vid > 0) this.findViewById(vid).setBackgroundResource(R.drawable.comm_group_on);
                }
                else {
                    tv.setVisibility(View.GONE);
                    vid = AppUrlManager.getAndroidResourceIdOfURL(tag+"_img");
                    if (vid > 0) this.findViewById(vid).setBackgroundResource(R.drawable.comm_group_off);

                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
