/*
 * Holds one place parsed from a JSON array row, either a generic icon POI or a taxi, with its
 * coordinates kept as strings. PoiComparator orders lists of these by distance or by name using a
 * Chinese collator, and toRouteItems and toGeoPoint turn stored lat and lng into map objects.
 */
package com.lorrazo.maps.objmap;

import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.ba.util.CtRuntimeException;
import com.lorrazo.ba.util.MapUtils;
import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.maps.ar.ArMarker;
import com.lorrazo.maps.nmap.GeoPoint2;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

//----公用POI信息类
public final class PoiInfo { //POI数据格式
	private String poiId;
	private String category;
	private String lat;
	private String lng;
	/**
	 * Filled from column 2 for icon rows and column 0 for taxi rows; resetDistance sets it to 0.
	 */
	private int distance;
	private String phone;
	private String name;
	private String type; //TAXI
	private int iconRes;

	//----排序器
	public static final class PoiComparator implements Comparator {
		public static String SORT_DISTANCE="distance";
		public static String SORT_NAME="name";
		public static String SORT_ID="id";
		private String sortKey;
		private boolean ignoreCase;
		private boolean ascending;
		/**
		 * Only sort creates comparators, so ignoreCase stays false and ascending stays true,
		 * giving a case-sensitive ascending order.
		 */
		private PoiComparator(String key) {
			this.sortKey=key;
			this.ignoreCase=false;
			this.ascending=true;
		}
	    @Override
	    public final int compare(Object o1, Object o2) {
	    	Object obj1=null;
	    	Object obj2=null;
	    	// Any key other than SORT_DISTANCE, SORT_ID included, compares names.
	    	if (sortKey.equals(SORT_DISTANCE)) {
	    		obj1= ((PoiInfo)o1).distance;
		    	obj2= ((PoiInfo)o2).distance;
	    	}
	    	else { //其余排序键均按名称排序
	    		obj1= ((PoiInfo)o1).name;
		    	obj2= ((PoiInfo)o2).name;
	    	}
	    	if (ignoreCase && obj1 instanceof String && obj2 instanceof String) {
	    		obj1=((String)obj1).toLowerCase();
	    		obj2=((String)obj2).toLowerCase();
	    	}
	        // A new Collator for Locale.CHINA is fetched on every comparison.
	        Collator cmp = Collator.getInstance(java.util.Locale.CHINA);	//按中文排序的比较器
	        int r = 0;
	        try {
	        	// A blank or whitespace-only name sorts before a non-blank one; two blank names
	        	// compare equal.
	        	if (obj1 instanceof String && obj2 instanceof String) {	//处理字符串的比较
		            if (obj1 == null || ((String)obj1).trim().equals("")) {
		                r = (obj2 == null || ((String)obj2).trim().equals("")) ? 0 : -1;
		            } else if (obj2 == null || ((String)obj2).trim().equals("")) {
		                r = 1;
		            } else {
		                r = cmp.compare(obj1, obj2);
		            }
	        	} else {
		            // Distances arrive here as boxed Integers, and so do names when one is null; a
		            // null name sorts first, so null against "北京" gives -1.
		            if (obj1 == null) {
		                r = obj2 == null ? 0 : -1;
		            } else if (obj2 == null) {
		                r = 1;
		            } else {
		                //noinspection unchecked
		                r = ((Comparable)obj1).compareTo(obj2);
		            }
	        	}
	        } catch (RuntimeException e) {
        		System.out.println("排序错误 ["+obj1+"] and ["+obj2+"]:"+e.getMessage());
        		// A runtime failure logs both values and treats the pair as equal, so sorting
        		// carries on.
        		return 0;
	        }

	        return ascending? r: -r;
	    }

		/**
		 * A null or empty list is left untouched; otherwise it is sorted in place.
		 */
		public static void sort(List<PoiInfo> list, String sortKey) {
			if (list!=null && list.size()>0)
				Collections.sort(list, new PoiComparator(sortKey));
		}
	}

	/**
	 * Icon rows hold, by column, id, category, distance, phone, type, name, lat and lng; lat and
	 * lng pass through MapUtils.convertCoord.
	 */
	public final void parseIconPoi(JSONArray row)
	{
		try {
			iconRes=R.drawable.icon_num02;
			poiId =row.getString(0);
			category = row.getString(1);
			distance = ValueUtil.IntConverter.toInt(row.get(2));
			phone=row.getString(3);
			type=row.getString(4);
			name=row.getString(5);
			lat=MapUtils.convertCoord(row.getString(6));
			lng=MapUtils.convertCoord(row.getString(7));
		}catch(JSONException err)
		{
			err.printStackTrace();
			// A JSONException from a short or mistyped row becomes a CtRuntimeException carrying
			// its message, so callers see an unchecked exception.
			throw new CtRuntimeException("POI数据解释出错:"+err.getMessage());
		}

	}

	/**
	 * Taxi rows hold id in column 0, name in 2, lng in 3, lat in 4 and phone in 5; category is
	 * left unset and type is always "TAXI".
	 */
	public final void parseTaxiPoi(JSONArray row)
	{
		try {
			iconRes=R.drawable.taxi_poi;
			poiId =row.getString(0);
			distance = row.getInt(0);
			phone=row.getString(5);
			type="TAXI";
			name=row.getString(2);
			lat=row.getString(4);
			lng=row.getString(3);
		}catch(JSONException err)
		{
			err.printStackTrace();
			throw new CtRuntimeException("TAXI POI数据解释出错:"+err.getMessage());
		}

	}


	public static List<ArMarker> toRouteItems(List<PoiInfo> pois)
	{
		List<ArMarker> items=new ArrayList<ArMarker>();
		for (PoiInfo p:pois)
			items.add(new ArMarker(Double.parseDouble(p.lat), Double.parseDouble(p.lng),p.poiId));
		return items;
	}

	public final GeoPoint2 toGeoPoint()
	{
		// lat becomes the point's x and lng its y.
		double x=ValueUtil.toDouble(lat);
		double y=ValueUtil.toDouble(lng);
		return new GeoPoint2(x,y);
	}

	public final String getLat() {
		return lat;
	}

	public final void setLat(String lat) {
		this.lat = lat;
	}

	public final String getLng() {
		return lng;
	}

	public final void setLng(String lng) {
		this.lng = lng;
	}

	public final String getPoiId() {
		return poiId;
	}
	public final void setPoiId(String poiId) {
		this.poiId = poiId;
	}
	public final String getCategory() {
		return category;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	/** The category as a number (0 when it is not one); the taxi map zooms to it on a locked taxi. */
	public final int getCategoryNumber() {
		return ValueUtil.IntConverter.toInt(category);
	}

	public final int getDistance() {
		return distance;
	}

	public final void resetDistance() {
		this.distance=0;
	}

	public final String getPhone() {
		return phone;
	}

	public final void clearPhone() {
		this.phone=null;
	}

	public final String getType() {
		return type;
	}

	/** The marker parse gave the place (0 for places built by hand). */
	public final int getIconRes() {
		return iconRes;
	}
	public final String getName() {
		return name;
	}
	public final void setName(String name) {
		this.name = name;
	}
}
