/*
 * A list screen of taxis read from the shared city info entry "mkPoiInfos". Each resume calls
 * refreshPoiList, which builds the adapter on the first list found, otherwise swaps in the new
 * items, and then clears the entry so the same list is not applied twice. With no new list, it
 * only reassigns icons on the items already shown. callTaxi records the taxi as recent when the
 * user is logged in, opens a call URL, then refreshes.
 */
package com.lorrazo.autotraffic.taxi;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.maps.nmap.PoiData;

import java.util.List;

public class TaxiCallListActivity extends Activity {
	public ListView listView;
	public RelativeLayout backLayout;
    public TaxiCallListAdapter adapter;
    public Drawable placeholderDrawable = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_act_taxicall_list);
        
    	placeholderDrawable = getResources().getDrawable(R.drawable.taxi_default_icon);
        
    	listView = (ListView)this.findViewById(R.id.list_contents);
		backLayout = (RelativeLayout)this.findViewById(R.id.left_layout);
		backLayout.setOnClickListener(new FinishActivityClickListener(this));
	}
	
	@SuppressWarnings("unchecked")
	private void refreshPoiList() {
        // Unchecked cast: the shared entry is assumed to hold a PoiData list.
        List<PoiData> poiInfos = (List<PoiData>) UserApp.getInstance().getCityInfoObject("mkPoiInfos");
        if (poiInfos != null) {
            // 保证图标是正确的：
            poiInfos = TaxiOverlay.assignIcons(poiInfos, this);
            // The adapter is made only once data first arrives; later lists reuse it.
            if (adapter == null) {
            	adapter = new TaxiCallListAdapter(this, R.layout.cv_act_taxicall_list_item, poiInfos);
                listView.setAdapter(adapter);
            }
            else {
            	adapter.setItems(poiInfos);
                adapter.notifyDataSetChanged();
            }
            // 清空poiInfos，以免重复更新：
            UserApp.getInstance().putCityInfo("mkPoiInfos", null);
        }
        else if (adapter != null) {
            // 保证图标是正确的：
            adapter.items = TaxiOverlay.assignIcons(adapter.items, this);
            // With no adapter and no new list, nothing happens at all.
            adapter.notifyDataSetChanged();
        }
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the call screen picks up any new list.
        refreshPoiList();
    }
	
    @Override
    protected void onPause() {
        super.onPause();

    }
    
    public final void callTaxi(PoiData taxi) {
        if (UserApp.getInstance().isLoggedIn()) {
            // The entry is keyed by plate, so calling the same taxi again replaces its older entry
            // with the current time.
            TaxiOverlay.TaxiCacheEntry ce = new TaxiOverlay.TaxiCacheEntry();
            ce.plate = taxi.getUid();
            ce.timestamp = System.currentTimeMillis();
            ce.iconIndex = ValueUtil.IntConverter.toInt(taxi.tag);
            // Locks on the shared static map itself; other code touching recentTaxis must lock the
            // same object.
            synchronized (TaxiOverlay.recentTaxis) {	TaxiOverlay.recentTaxis.put(ce.plate, ce);		}
        }    	
        // Only the taxi id is URL-encoded; the phone number goes into the query as is.
        UserApp.gotoUrlWithView(this, null, "app://calltaxitel/?tel=" + taxi.getPhone() + "&taxi=" + HttpClientUtil.urlEncode(taxi.getUid()));
        refreshPoiList();
	}
    
}
