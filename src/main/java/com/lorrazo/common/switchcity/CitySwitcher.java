/*
 * Runs the city-picker screen for SwitchCityActivity. init reads the launching intent's extras,
 * sets up the CvtDataLoader and loads the city list from cache or network. The list is then
 * patched by decorateCities, shown through CityListAdapter and narrowed by filterCities. A tap
 * ends in selectCity, which either makes the city the app-wide current city (stored in UserApp and
 * the CITY_INFO preferences) or, when a result parameter was passed in, writes the choice under
 * that parameter name for the caller. Optional locating fills the header row through
 * LocateCallback, and the helper listeners read its public fields, so init must run first.
 */
package com.lorrazo.common.switchcity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.ba.ctact.CvtDataLoader;
import com.lorrazo.maps.objmap.LocationHelper;
import com.lorrazo.autotraffic_zs_taxi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CitySwitcher {
    public CvtDataLoader dataLoader = new CvtDataLoader();
    public SwitchCityActivity activity = null;
    public List<Map<String,String>> cityList = null;
    public LocationHelper locator = null;

    /**
     * Name of the UserApp city-info key that the chosen city is written under; null means the
     * choice becomes the global current city instead.
     */
    public String resultParam = null;
    /**
     * Extra column name whose value is also written out as resultParam_<column> when a city is
     * chosen in result mode.
     */
    public String defaultProperty = null;
    public String title = null;
    /**
     * When true, decorateCities appends two extra non-city entries to the list.
     */
    private boolean showMars = false;
    /**
     * Controls whether the header row appears even when location display is off; it stays true
     * when the extra is absent.
     */
    public boolean showExtraCity = true;
    private SharedPreferences prefs;

    /**
     * Must run once the activity exists. On a fresh cache hit, activity.showCityList is called
     * synchronously before this method returns.
     */
    public void init(SwitchCityActivity activity){
        this.activity = activity;
        prefs = this.activity.getSharedPreferences("CITY_INFO", Context.MODE_PRIVATE);
        Bundle bundle = activity.getIntent().getExtras();
        showMars = false;
        if (bundle != null){
            title = bundle.getString("title");
            // Only a positive id replaces the activity's existing cvtId.
            int cvtId = ValueUtil.IntConverter.toInt(bundle.getString("cvtId"));
            if (cvtId > 0)
            	this.activity.cvtId = cvtId;
            resultParam = bundle.getString("gResultParam");
            // Empty strings become null, so later code only has to test for null.
            if (resultParam != null && resultParam.length()==0)
                resultParam = null;
            defaultProperty = bundle.getString("gResDefProperty");
            if (defaultProperty != null && defaultProperty.length() == 0)
                defaultProperty = null;
            // Result mode, or showLocCity set to "0", turns off locating and the located-city
            // header.
            if (resultParam!=null || "0".equals(bundle.getString("showLocCity")))
                this.activity.showLocationCity = false;
            showMars = bundle.getString("showMars")!=null
                    && bundle.getString("showMars").equals("1");
            // The extra header row stays on when the extra is missing, empty or "1"; any other
            // value hides it.
            showExtraCity = bundle.getString("showExtraCity")==null
                    || bundle.getString("showExtraCity").length()==0
                    || "1".equals(bundle.getString("showExtraCity"));
        }
        dataLoader.init(this.activity, this.activity.cvtId);
        // The base parameter is always sent. Each extra whose key starts with addparam appends
        // another addparam value in key-set order; for example, extras addparam1=A:1 and
        // addparam2=B:2 add &addparam=A:1&addparam=B:2. P_SYSTYPE is appended afterwards only if
        // no earlier parameter already contains that text, so a caller's value takes precedence.
        dataLoader.extraParams = "addparam=P_DEMOMODE:${GPARAM[DEMO_MODE]}";
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                if (!key.startsWith("addparam"))
                    continue;
                dataLoader.extraParams += "&addparam="+bundle.getString(key);
            }
        }
        // add system type
        if (dataLoader.extraParams.indexOf("P_SYSTYPE")<0)
            dataLoader.extraParams += "&addparam=P_SYSTYPE:"+AppUrlManager.getAndroidResourceString(this.activity, "city_sys_type");
        // 1000*3600*24 = 86,400,000, which is one day in milliseconds.
        dataLoader.cacheExpireTm = 1000*3600*24;
        loadCityList(false);
    }

    /**
     * A new locate starts only while UserApp has no location city; once one is known, the header
     * just shows it. Any earlier LocationHelper is stopped first, so only the newest helper feeds
     * LocateCallback, which needs locator to be non-null.
     */
    void startLocating(){
        String locationCity = UserApp.getInstance().getLocationCity();
        
        if (locationCity==null || "".equals(locationCity)) {
            if (locator != null)
                locator.stop();
            locator = new LocationHelper();
            locator.locateMode = 2;
            locator.needAddress = true;
            LocationHelper.LocationListener callback = new LocateCallback(this);
            locator.start(activity, callback, false);
        }
    }

    /**
     * Matches the first row whose NAME equals the trimmed name, or equals it without a trailing 市
     * (for example, '南京市' matches '南京'). When cityCode is non-null, the row's CITY_CODE must also
     * match. A null name does nothing, and every successful match finishes the activity.
     */
    public void selectCity(String cityName, String cityCode){
        if (cityName == null)
            return;
        String trimmedName = cityName.trim();
        for (Map<String,String> city : cityList){
            if ((trimmedName.equals(city.get("NAME")) || trimmedName.equals(city.get("NAME")+"市")) && (cityCode == null || cityCode.equals(city.get("CITY_CODE")))){
                // Global mode: the row becomes the app's current city in UserApp and in the
                // CITY_INFO preferences, which persist across launches.
                if (resultParam == null){
                    String name = city.get("NAME");
                    String code = city.get("CITY_CODE");
                    String shortname = city.get("SHORTNAME");
                    String provicename = city.get("PROVICENAME");
                    UserApp.getInstance().setCurCityName(name);
                    UserApp.getInstance().setCurCityCode(code);
                    UserApp.getInstance().setCurCityGeoInfo(city.get("GEOINFO"));
                    UserApp.getInstance().setCurShortName(shortname);
                    UserApp.getInstance().setCurProvinceName(provicename);
					UserApp.getInstance().setCityInfo("CUR_PROVICECODE",city.get("PROVICECODE"));

                    prefs.edit().putString("cur_city", name).commit();
                    prefs.edit().putString("cur_code", code).commit();
                    prefs.edit().putString("cur_cityGeoInfo", city.get("GEOINFO")).commit();
                    prefs.edit().putString("cur_shortname", shortname).commit();
                    prefs.edit().putString("cur_provicename", provicename).commit();
					prefs.edit().putString("cur_provicecode",city.get("PROVICECODE")).commit();

                    UserApp.getInstance().setParam("AUTOCHECK_LOCATION_CITY",name);

                    // Changing the current city empties these stored start and end selections, so
                    // screens that read them get blank values.
                    UserApp.getInstance().putCityInfo("PASSTRAN_SEL_START_CITY","");
                    UserApp.getInstance().putCityInfo("PASSTRAN_SEL_START_CITY_ID","");
                    UserApp.getInstance().putCityInfo("PASSTRAN_SEL_START_CITY_CITYCODE","");
                    UserApp.getInstance().putCityInfo("PASSTRAN_SEL_END_CITY","");
                    UserApp.getInstance().putCityInfo("PASSTRAN_SEL_END_CITY_ID","");
                    UserApp.getInstance().putCityInfo("PASSTRAN_SEL_END_CITY_CITYCODE","");
                    UserApp.getInstance().putCityInfo("SHIP_SEL_START_CITY","");
                    UserApp.getInstance().putCityInfo("SHIP_SEL_END_CITY","");
                    UserApp.getInstance().putCityInfo("SHIP_SEL_START_CITY_CITYCODE","");
                    UserApp.getInstance().putCityInfo("SHIP_SEL_END_CITY_CITYCODE","");
                    UserApp.getInstance().putCityInfo("AIRPORT_SEL_START_CITY","");
                    UserApp.getInstance().putCityInfo("AIRPORT_SEL_END_CITY","");
                    UserApp.getInstance().putCityInfo("AIRPORT_SEL_START_CITY_CITYCODE","");
                    UserApp.getInstance().putCityInfo("AIRPORT_SEL_END_CITY_CITYCODE","");
                    
                    activity.finish();
                } else {
                    UserApp.getInstance().putCityInfo(resultParam, city.get("NAME"));
                    UserApp.getInstance().putCityInfo(resultParam+"_CITYCODE", city.get("CITY_CODE"));
                    UserApp.getInstance().putCityInfo(resultParam+"_SHORTNAME", city.get("SHORTNAME"));
                    UserApp.getInstance().putCityInfo(resultParam+"_PROVICENAME", city.get("PROVICENAME"));
                    UserApp.getInstance().putCityInfo(resultParam+"_PROVICECODE", city.get("PROVICECODE"));
                    if (defaultProperty != null) {
                        UserApp.getInstance().putCityInfo(resultParam+"_"+defaultProperty,city.get(defaultProperty));
                    }
                    UserApp.getInstance().putCityInfo(resultParam+"_CITYINFO",city);
                    // _ID is written only when the row has an ID column.
                    if (city.get("ID")!=null)
                        UserApp.getInstance().putCityInfo(resultParam+"_ID",city.get("ID"));
                    activity.finish();
                }
                return;
            }
        }
        // No row matched. In result mode the raw name and code are still returned, with the name
        // reused as the short name. In global mode the user gets a not-available toast and the
        // screen stays open.
        if (resultParam != null){
            UserApp.getInstance().putCityInfo(resultParam, cityName);
            UserApp.getInstance().putCityInfo(resultParam+"_CITYCODE", cityCode);
            UserApp.getInstance().putCityInfo(resultParam+"_SHORTNAME", cityName);
            activity.finish();
            return;
        }
        UserApp.showToast(activity, "抱歉，"+trimmedName+"暂没有开通");
    }

    /**
     * With reload=true, refreshData always goes to the network. Otherwise a cache hit is shown at
     * once, and only a cache miss starts loadData. The network path then reaches the same store,
     * decorate, show and locate steps through CityDataListener.onDataLoaded.
     */
    public void loadCityList(boolean reload){
        if (reload || !dataLoader.tryLoadFromCache()) {
            // The listener is attached before the request is issued, so the result is always
            // observed.
            dataLoader.setCtDataEvt(new CityDataListener(this));
            dataLoader.loadingMessage = "正在获取列表...";
            if (reload) dataLoader.refreshData();
            else dataLoader.loadData();
        } else {
            cityList = dataLoader.getCurrentDataListSS();
            decorateCities(cityList);
            activity.showCityList(cityList);
            if (activity.showLocationCity) startLocating();
        }
    }

    /**
     * Overrides LETTER and PYCAP for six names whose first character has more than one reading, so
     * they are indexed and filtered under the chosen initial; for example, 长沙 gets LETTER C and
     * PYCAP CS. The maps are changed in place.
     */
    void decorateCities(List<Map<String,String>> cs){
        if (cs == null) return;
        for (Map<String,String> city : cs){
            if ("重庆".equals(city.get("NAME"))){
                city.put("LETTER", "C");
                city.put("PYCAP", "CQ");
            } else if ("长沙".equals(city.get("NAME"))){
                city.put("LETTER", "C");
                city.put("PYCAP", "CS");
            } else if ("长治".equals(city.get("NAME"))){
                city.put("LETTER", "C");
                city.put("PYCAP", "CZ");
            } else if ("长春".equals(city.get("NAME"))){
                city.put("LETTER", "C");
                city.put("PYCAP", "CC");
            } else if ("宿州".equals(city.get("NAME"))){
                city.put("LETTER", "S");
                city.put("PYCAP", "SZ");
            } else if ("宿迁".equals(city.get("NAME"))){
                city.put("LETTER", "S");
                city.put("PYCAP", "SQ");
            }
        }
        // The appended entries carry LETTER, PYCAP and CITY_CODE, so they index, filter and pass
        // selectCity's match like real rows.
        if (showMars){
            Map<String,String> mars = new HashMap<String,String>();
            mars.put("NAME", "火星");
            mars.put("LETTER", "H");
            mars.put("PYCAP", "HX");
            mars.put("CITY_CODE", "MARS");
            mars.put("SHORTNAME", "火星");

            cs.add(mars);

            Map<String,String> moon = new HashMap<String,String>();
            moon.put("NAME", "月球");
            moon.put("LETTER", "Y");
            moon.put("PYCAP", "YQ");
            moon.put("CITY_CODE", "MOON");
            moon.put("SHORTNAME", "月球");

            cs.add(moon);
        }
    }

    /**
     * Comparison is case-insensitive because both sides are upper-cased. A row matches if NAME or
     * PYCAP starts with the text, or if ENNAME equals it exactly; for example, 'cs' becomes 'CS'
     * and matches 长沙 through its PYCAP. Null or empty input restores the full list, and nothing
     * happens before the list has loaded.
     */
    public void filterCities(String filterStr){
        if (cityList == null) return;
        if (filterStr ==null || filterStr.length()<=0)
            activity.showCityList(cityList);
        else {
            filterStr = filterStr.toUpperCase();
            List<Map<String,String>> filterList = new ArrayList<Map<String,String>>();
            for (Map<String,String> city : cityList){
                if (city==null) continue;
                if (city.get("NAME")!=null && city.get("NAME").toUpperCase().startsWith(filterStr))
                    filterList.add(city);
                else if (city.get("PYCAP")!=null && city.get("PYCAP").toUpperCase().startsWith(filterStr))
                    filterList.add(city);
                else if (city.get("ENNAME")!=null && city.get("ENNAME").toUpperCase().equals(filterStr))
                    filterList.add(city);
            }
            activity.showCityList(filterList);
        }
    }

    /**
     * Consulted only for cvtId 610061; a null or empty array makes isPopularCity accept every
     * name.
     */
    public static String[] popularCities = new String[]{"广州", "珠海", "南京", "苏州", "无锡", "镇江", "南通", "中山", "安阳"};

    /**
     * Uses an exact string match, so a null name returns false unless the array is null or empty.
     */
    public static boolean isPopularCity(String cityName){
        if (popularCities==null || popularCities.length==0) return true;
        for (String city : popularCities)
            if (city.equals(cityName))
                return true;
        return false;
    }

    /**
     * Header-row name view, assigned whenever getView draws the header, so LocateCallback can
     * update it later; it stays null until that row is drawn.
     */
    public TextView locationView;
    /**
     * Adapter over the city list. When isLocationShown is true it adds a header at position 0 and
     * shifts every city down by one position.
     */
    public final class CityListAdapter extends BaseAdapter {

        CitySwitcher outer;
        SwitchCityActivity activity ;
        private LayoutInflater inflater;
        private List<Map<String,String>> cities;

        public CityListAdapter(Context context, List<Map<String,String>> cities){
            outer = CitySwitcher.this;
            this.inflater = LayoutInflater.from(context);
            this.cities = cities;
            activity = (SwitchCityActivity) context;
            //预处理数据，主要是将列表的索引和对应的列数据位置处理存储
            activity.letterPositions = new HashMap<String, Integer>();
            activity.letterSections = new String[this.cities.size()];
            for (int i=0; i<this.cities.size(); i++){
                String letter = this.cities.get(i).get("LETTER");
                String letterPage = activity.getLetterPage(letter);
                String lastLetterPage ;
                if (i - 1 >= 0){
                    lastLetterPage = activity.getLetterPage(this.cities.get(i - 1).get("LETTER"));
                } else {
                    lastLetterPage = " ";
                }
                if (!lastLetterPage.equals(letterPage)) {
                    activity.letterPositions.put(letterPage, i);
                    activity.letterSections[i] = letterPage;
                }
            }
        }

        @Override
        public int getCount() {
            // Adds one extra row for the header while it is shown.
            return isLocationShown() ? cities.size()+1 : cities.size();
        }

        @Override
        public Object getItem(int i) {
            return cities.get(i);
        }

        @Override
        public long getItemId(int i) {
            return isLocationShown() ? i+1 : i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses row views through ViewHolder tags. Row 0 with a header shows either the
            // located city or the app's current city, each with its own click listener. Every
            // other row shows one city and displays its letter label only where a new letter page
            // begins.
            ViewHolder holder;
            if(view == null){
                view = inflater.inflate(R.layout.act_comm_switch_city_item, null);
                holder = new ViewHolder();
                holder.letter = (TextView) view.findViewById(R.id.letter);
                holder.cityName = (TextView) view.findViewById(R.id.city_name);
                holder.container = (RelativeLayout) view.findViewById(R.id.relative);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            if (i == 0 && isLocationShown()){//首项增加 locating
                holder.letter.setVisibility(View.VISIBLE);
                // Located-city mode. The else branch shows the current city, which happens when
                // only showExtraCity makes the header visible.
                if (outer.activity.showLocationCity){
                    holder.letter.setText("定位城市");
                    String currentCity = UserApp.getInstance().getLocationCity();
                    
                    // Until LocateCallback supplies a city, the row shows placeholder text, and
                    // its listener ignores taps.
                    if (currentCity != null && !"".equals(UserApp.getInstance().getLocationCity())) {
                        // for cvtId 610061, cities outside popularCities are shown greyed out
						if(String.valueOf(outer.activity.cvtId).equals("610061")) {
                            if(!"选择到达城市".equals(title)){
                                if (!isPopularCity(UserApp.getInstance().getLocationCity()))
                                    holder.cityName.setTextColor(Color.GRAY);
                                else
                                    holder.cityName.setTextColor(Color.BLACK);
                            } else {
                                holder.cityName.setTextColor(Color.BLACK);
                            }
						} else {
							holder.cityName.setTextColor(Color.BLACK);
						}
                        holder.cityName.setText(UserApp.getInstance().getLocationCity());
                    }
                    else
                        holder.cityName.setText("正在定位城市...");
                    holder.container.setOnClickListener(new LocateClickListener(this));
                } else {
                    holder.letter.setText("当前城市");
					if(String.valueOf(outer.activity.cvtId).equals("610061")) {
                        if(!"选择到达城市".equals(title)){
                            if (!isPopularCity(UserApp.getInstance().getCurCityName()))
                                holder.cityName.setTextColor(Color.GRAY);
                            else
                                holder.cityName.setTextColor(Color.BLACK);
                        } else {
                            holder.cityName.setTextColor(Color.BLACK);
                        }
					} else {
						holder.cityName.setTextColor(Color.BLACK);
					}
                    holder.cityName.setText(UserApp.getInstance().getCurCityName());
                    holder.container.setOnClickListener(new CurrentCityClickListener(this));
                }
                // Kept so location callbacks can change the header text without redrawing the
                // list.
                locationView = holder.cityName;
            } else {
                // For example, with a header, adapter row 5 shows cities[4].
                int realPos = isLocationShown() ? i-1:i;
                final Map<String,String> city = cities.get(realPos);
                holder.cityName.setText(city.get("NAME"));
                // for cvtId 610061, cities outside popularCities are shown greyed out
				if(String.valueOf(outer.activity.cvtId).equals("610061")) {
                    if(!"选择到达城市".equals(title)){
                        if (!isPopularCity(city.get("NAME")))
                            holder.cityName.setTextColor(Color.GRAY);
                        else
                            holder.cityName.setTextColor(Color.BLACK);
                    } else {
                        holder.cityName.setTextColor(Color.BLACK);
                    }
				} else {
					holder.cityName.setTextColor(Color.BLACK);
				}
                String letterStr =  activity.getLetterPage(city.get("LETTER"));
                String lastLetterStr ;
                if (realPos - 1 >= 0){
                    lastLetterStr = activity.getLetterPage(cities.get(realPos - 1).get("LETTER"));
                } else {
                    lastLetterStr = " ";
                }
                // Uses the same page comparison as the constructor, so the label appears only
                // above the first city of each page.
                if (!lastLetterStr.equals(letterStr)){
                    holder.letter.setVisibility(View.VISIBLE);
                    holder.letter.setText(letterStr);
                } else {
                    // GONE removes the label's space entirely, rather than leaving a blank gap as
                    // INVISIBLE would.
                    holder.letter.setVisibility(View.GONE);
                }
                // A new listener on each bind ties a recycled row to the city it shows now.
                holder.container.setOnClickListener(new CityItemClickListener(this, city));
            }
            return view;
        }


        public final class ViewHolder {
            TextView letter;
            TextView cityName;
            RelativeLayout container;
        }
    }

    /**
     * True when either the located city or the extra current-city row should appear; this drives
     * both the header row and the position offset in CityListAdapter.
     */
    public boolean isLocationShown(){
        return activity.showLocationCity || showExtraCity;
    }
}
