/*
 * Builds the list of districts shown in a grid inside a sliding drawer of the map activity, and
 * wires the drawer's open, close and scroll listeners. loadAreas picks the city from the shared
 * SEL_CITY_CODE and SEL_CITY_GEO values, falling back to the current city. It then fills items
 * with a fixed district table for each listed city code, or with a single whole-city entry parsed
 * from the geo string. The items go to a MenuGridAdapter together with the drawer and this panel,
 * and AreaListener declares the callback that takes an entry's x, y and z.
 */
package com.lorrazo.maps.objmap;

import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SlidingDrawer;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.maps.nmap.NmapMapActivity;
import com.lorrazo.maps.nmap.NmapMapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/****
 * 简单的区域选择面板组件
 *
 */
public final class AreaPanel {
    public NmapMapActivity activity;
    public NmapMapView mapView;
    public List<Map<String, Object>> items = null;
    private SlidingDrawer areaDrawer;
    private GridView areaGridView;
    public AreaListener listener;

    /**
     * The constructor already calls loadAreas, so the activity's content view must contain
     * slidingdrawer, show_area and gridview before a panel is made.
     */
    public AreaPanel(NmapMapActivity activity, NmapMapView mapView, AreaListener listener) {
        this.activity = activity;
        this.mapView = mapView;
        this.listener = listener;
        loadAreas();
    }

    /**
     * Each call starts a fresh items list and re-binds the drawer and grid, so a city change
     * written to the shared store shows up on the next openDrawer.
     */
    public final void loadAreas() {
        String cityGeoInfo = UserApp.getInstance().getCityInfo("SEL_CITY_GEO");
        String cityCode = UserApp.getInstance().getCityInfo("SEL_CITY_CODE");
        items = new ArrayList<Map<String,Object>>();
        // The selected-city values win; the current city's code and geo string are used only when
        // they are null.
        if (cityCode==null) cityCode = UserApp.getInstance().getCurCityCode();
        if (cityGeoInfo == null)
            cityGeoInfo = UserApp.getInstance().getCurCityGeoInfo();
        if ("020".equals(cityCode)) {
            addArea("全　市", 113298851, 23120136,10);
            addArea("天河区", 113347457, 23146223,13);
            addArea("越秀区", 113279792, 23139665,13);
            addArea("海珠区", 113326835, 23081293,12);
            addArea("荔湾区", 113231903, 23093452,13);
            addArea("黄埔区", 113474624, 23107345,12);
            addArea("萝岗区", 113504493,	23153757,12);
            addArea("白云区", 113263648, 23224763,12);
            addArea("番禺区", 113339866, 22986661,12);
        }else if ("0756".equals(cityCode)) {
        	//珠海参数
            addArea("全　市", 113422912, 22256626,11);
            addArea("香洲区", 113531410, 22254253,13);
            addArea("金湾区", 113353904, 22129478,13);
            addArea("斗门区", 113230308, 22289035,12);
        }else if ("025".equals(cityCode)) {
        	//南京
        	addArea("玄武区", 118811949, 32054128, 13);
            addArea("鼓楼区", 118768604, 32085478, 13);
            addArea("栖霞区", 118821905, 32123160, 13);
            addArea("白下区", 118798387, 32036321, 13);
            addArea("建邺区", 118765429, 32041160, 13);
            addArea("雨花台区", 118794868, 32001096, 13);
            addArea("秦淮区", 118787659, 32026388, 13);
           
            addArea("浦口区", 118722470, 32164605, 13);
            addArea("六合区", 118861173, 32352896, 13);
        }else if ("0512".equals(cityCode)) {
        	// 苏州
        	addArea("相城区", 120629979, 31396793, 13);
            addArea("吴中区", 120632210, 31270549, 13);
            addArea("吴江区", 120640364, 31157725, 13);
            addArea("姑苏区", 120616761, 31308103, 13);
           
            addArea("虎丘区", 120573803, 31294205, 13);
            addArea("常熟市", 120753103, 31658819, 13);
            addArea("昆山市", 120958323, 31381518, 13);
            addArea("太仓市", 121110972, 31452312, 13);
            addArea("张家港市", 120541440, 31865295, 13);
        }else if ("0511".equals(cityCode)) {
        	// 镇江
        	addArea("京口区", 119482330, 32204363, 13);
            addArea("润州区", 119425338, 32200151, 13);
            addArea("丹徒区", 119445595, 32136937, 13);
           
            addArea("扬中市", 119828502, 32242000, 13);
            addArea("丹阳市", 119577361, 31997663, 13);
            addArea("句容市", 119174936, 31952715, 13);
        }else{
            // For any other code only the whole-city entry is offered, and only if the geo string
            // parses; otherwise items stays empty and the grid shows nothing.
            PoiCoordinate cityGeo = new PoiCoordinate();
            if (cityGeo.parse(cityGeoInfo)) {
                addArea("全　市",cityGeo.x,cityGeo.y,cityGeo.z); 
            }
        }
        areaDrawer = (SlidingDrawer)activity.findViewById(R.id.slidingdrawer);
        ImageButton areaButton = (ImageButton) activity.findViewById(R.id.show_area);
        areaDrawer.setOnDrawerOpenListener(new AreaDrawerOpenListener(areaButton));
        areaDrawer.setOnDrawerCloseListener(new AreaDrawerCloseListener(areaButton));
        areaDrawer.setOnDrawerScrollListener(new AreaDrawerScrollListener());

        areaGridView = (GridView) activity.findViewById(R.id.gridview);
        MenuGridAdapter menuAdapter = new MenuGridAdapter(activity, items,
                areaDrawer,this);
        areaGridView.setAdapter(menuAdapter);

        menuAdapter.notifyDataSetChanged();
    }

    public final void openDrawer() {
        // Reloads before opening so the grid matches the city stored at that moment.
        loadAreas();
        areaDrawer.open();
    }

    private void addArea(String name, int x, int y, int z) {
        // Each entry holds the arrow icon, the display name and the three integers under the keys
        // x, y and z, stored unchanged for the grid adapter.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("itemImage", R.drawable.icon_arrow);
        map.put("itemName", name);
        map.put("x", x);
        map.put("y", y);
        map.put("z", z);
        items.add(map);
    }

    public interface AreaListener {
        abstract void onAreaSelected(int x, int y, int z);
    }

}
