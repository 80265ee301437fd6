/*
 * Lists nearby POI search results in pages of ten. onCreate sets up the title and back area and
 * finds the list, result text and no-data views, then NearbyPoiSearch.bindArguments reads the
 * search from the intent; onNewIntent stores the new intent and binds again. PoiResultAdapter
 * draws a numbered row with a letter marker, category, distance and phone icon for each PoiInfo,
 * and a paging row for a null entry, reading pageNum and totalCount from pageHelper. A child
 * screen started with requestCode that returns RESULT_OK closes this one too.
 */
package com.lorrazo.nearby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.maps.objmap.PoiInfo;

import java.util.List;

public class PoiListActivity extends Activity {
    public TextView titleView;
    public ListView listContents;
    public TextView queryResultView;
    public RelativeLayout noDataLayout;
    public Intent intent;
    /**
     * Holds the search state, including the pageNum and totalCount the adapter reads.
     */
    public NearbyPoiSearch pageHelper = new NearbyPoiSearch();
    /**
     * onActivityResult compares a returning request against this value (10119).
     */
    public static int requestCode = 10119;

    @Override
    protected void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.act_nearby_result);
        intent = this.getIntent();

        titleView = (TextView)findViewById(R.id.middle_title);
        // The title width is set to 220 pixels, since layout params take pixel sizes.
        titleView.setLayoutParams(new RelativeLayout.LayoutParams(220, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView moreCity = (ImageView) findViewById(R.id.more_city);
        if (moreCity!=null) moreCity.setVisibility(View.GONE);
        RelativeLayout leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
        leftLayout.setVisibility(View.VISIBLE);
        leftLayout.setOnClickListener(new PoiListBackListener(this));

        queryResultView = (TextView) findViewById(R.id.query_result);
        listContents = (ListView) findViewById(R.id.list_contents);
        noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
        pageHelper.bindArguments(this);

    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        this.intent = newIntent;
        pageHelper.bindArguments(this);
    }

    /**
     * Positions 0 to 9 map to markers a to j; any other position gives 0, and
     * setBackgroundResource(0) removes the background.
     */
    public static int markerResId(int i) {
        switch (i)
        {
            case 0: return R.drawable.v2_icon_biaoji_a;
            case 1: return R.drawable.v2_icon_biaoji_b;
            case 2: return R.drawable.v2_icon_biaoji_c;
            case 3: return R.drawable.v2_icon_biaoji_d;
            case 4: return R.drawable.v2_icon_biaoji_e;
            case 5: return R.drawable.v2_icon_biaoji_f;
            case 6: return R.drawable.v2_icon_biaoji_g;
            case 7: return R.drawable.v2_icon_biaoji_h;
            case 8: return R.drawable.v2_icon_biaoji_i;
            case 9: return R.drawable.v2_icon_biaoji_j;
            default: return 0;
        }
    }

    public static final class PoiResultAdapter extends ArrayAdapter<PoiInfo> {
        PoiListActivity activity;
        List<PoiInfo> items;

        public PoiResultAdapter(PoiListActivity activity,List<PoiInfo> items) {
            super(activity,0,items);
            this.activity = activity;
            this.items = items;
        }

        @Override
        public final View getView(int pos, View convertView, ViewGroup parent) {
            View itemLayout;
            LayoutInflater ltInflater = activity.getLayoutInflater();
            PoiInfo poiItem = items.get(pos);
            if (poiItem != null) {
                // convertView is ignored, so every call inflates a new row.
                itemLayout = ltInflater.inflate(R.layout.nearby_result_list_item, null);

                ImageView iconView = (ImageView)itemLayout.findViewById(R.id.icon);
                iconView.setBackgroundResource(PoiListActivity.markerResId(pos));
                TextView nameView = (TextView)itemLayout.findViewById(R.id.name);
                // Number continues across pages at ten per page: pos 0 on page 3 gives 0+1+2*10 =
                // 21.
                nameView.setText((pos+1+(activity.pageHelper.pageNum-1)*10)+"."+poiItem.getPoiId());
                TextView addressView = (TextView)itemLayout.findViewById(R.id.address);
                // A null, empty or "null" category (any case) shows "中国".
                if (poiItem.getCategory() == null || poiItem.getCategory().length()==0 || "null".equals(poiItem.getCategory().toLowerCase()))
                    addressView.setText("中国");
                else
                    addressView.setText(poiItem.getCategory());
                TextView distanceView = (TextView)itemLayout.findViewById(R.id.distance);
                String distanceText;
                // 1000 m or more becomes kilometres: 2350 is divided to 2.35 before
                // ValueUtil.round; 800 stays "800米", and both get the "约" prefix.
                if (poiItem.getDistance()>=1000)
                    distanceText = ValueUtil.round(poiItem.getDistance()/1000.0)+"公里";
                else
                    distanceText = poiItem.getDistance()+"米";
                distanceView.setText("约"+distanceText);
                ImageView phoneView = (ImageView)itemLayout.findViewById(R.id.phone);
                // A missing or "null" phone is cleared from the item and its icon removed, but the
                // call listener is still attached.
                if (poiItem.getPhone() == null || poiItem.getPhone().length()==0 || "null".equals(poiItem.getPhone().toLowerCase())) {
                    poiItem.clearPhone();
                    phoneView.setBackgroundDrawable(null);
                }
                else
                    phoneView.setBackgroundResource(R.drawable.tela);
                phoneView.setOnClickListener(new PoiPhoneCallListener(this,poiItem));
                itemLayout.setOnClickListener(new PoiMapViewListener(this,poiItem,pos));
            }
            else {
                itemLayout = ltInflater.inflate(R.layout.nearby_result_list_page, null);
                // Pages hold ten items, so 25 results give ceil(2.5) = 3 pages.
                int pageCount = (int) Math.ceil(activity.pageHelper.totalCount/10.0);
                Integer page = activity.pageHelper.pageNum;
                Button nextPageBtn = (Button)itemLayout.findViewById(R.id.next_page_btn);
                Button previousPageBtn = (Button)itemLayout.findViewById(R.id.previous_page_btn);

                // Previous is disabled on page 1 and next on the last page; with zero results
                // pageCount is 0 and next stays enabled.
                if(page == 1){
                    previousPageBtn.setEnabled(false);
                }
                if(pageCount == page){
                    nextPageBtn.setEnabled(false);
                }
                nextPageBtn.setOnClickListener(new PoiNextPageListener(this,page,pageCount));
                previousPageBtn.setOnClickListener(new PoiPrevPageListener(this,page));

                // 不显示上下页
                nextPageBtn.setVisibility(View.GONE);
                previousPageBtn.setVisibility(View.GONE);
            }
            return itemLayout;
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Only a matching request code with RESULT_OK finishes this list; other results are
        // ignored.
        if (reqCode == requestCode && resultCode == RESULT_OK) {
            finish();
        }
    }

}
