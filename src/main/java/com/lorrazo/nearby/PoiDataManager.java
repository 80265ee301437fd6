/*
 * Holds a built-in table of POI categories and turns it into a list of maps, one per category, for
 * NearbyQueryActivity. rawData is a flat array read five values at a time. Each value is stored
 * under the key at the same position in keys. Rows with PID 0 carry an image URL, and all other
 * rows have a non-zero PID and an empty one. fillPoiList hands the finished list to
 * controller.buildGroups.
 */
package com.lorrazo.nearby;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PoiDataManager {
	public NearbyQueryActivity activity = null;
	private int moduleId = 610021;
	/**
	 * Column names for rawData. Their count sets the row width, so rawData must hold a multiple of
	 * this many values.
	 */
	private String[] keys = { "ID", "PID", "NAME", "POITYPE", "IMGURL2" };
	/**
	 * Null until fillPoiList first runs; after that the same list object is reused.
	 */
	public List<Map<String, Object>> poiList = null;
	public Map<String, Object> currentPoi = null;
	public NearbyQueryController controller;

	/**
	 * Rebuilds poiList in place, so anyone holding the list sees the new rows. controller must be set
	 * before this is called.
	 */
	public void fillPoiList(){
		if(poiList==null)
			poiList = new ArrayList<Map<String, Object>>();
		poiList.clear();
		// Right after clear() the size is always 0, so every call rebuilds the rows and regroups
		// them.
		if(poiList.size() == 0){
			Map<String,Object> curr = null;
			for(int i=0; i<rawData.length; i++){
				// k is the column within the current row. With five keys, index 12 gives k = 2,
				// the NAME of the third row.
				int k = i%keys.length;
				// Column 0 starts a new row, which is added to the list before it is filled. Since
				// index 0 always starts a row, curr is never null when put runs.
				if(k==0){
					curr = new HashMap<String, Object>();
					poiList.add(curr);
				}
				curr.put(keys[k], rawData[i]);
			}
			// Grouping runs after the loop, so it sees every row.
			controller.buildGroups(poiList);
		}
	}
	// one row per entry, in the order of keys
	private String[] rawData = {
		"2","0","餐饮","餐饮服务","res://drawable/poi_15",
		"3","0","娱乐","体育休闲服务","res://drawable/poi_16",
		"1","0","交通","交通设施服务","res://drawable/poi_3",
		"6","0","银行","银行","res://drawable/poi_18",
		"7","0","住宿","住宿服务","res://drawable/poi_5",
		"8","0","购物","购物服务","res://drawable/poi_19",
		"9","0","生活","生活服务","res://drawable/poi_20",
		"31","1","公交站","公交车站","",
		"32","1","火车站","交通设施服务;火车站","",
		"33","1","长途汽车站","交通设施服务;长途汽车站","",
		"34","1","火车代售点","售票处","",
		"35","1","地铁站","地铁站","",
		"36","1","港口码头","港口码头","",
		"37","1","汽车租赁","汽车租赁","",
		"1038","1","加油站","加油站","",
		"14","2","中餐","中餐厅","",
		"15","2","西餐","外国餐厅","",
		"16","2","快餐","快餐厅","",
		"17","2","咖啡厅","咖啡厅","",
		"18","2","茶馆","茶艺馆","",
		"19","2","蛋糕店","糕饼店","",
		"20","2","麦当劳","麦当劳","",
		"21","2","肯德基","肯德基","",
		"22","2","必胜客","必胜客","",
		"23","2","真功夫","真功夫","",
		"25","3","电影院","影剧院","",
		"26","3","景点","风景名胜","",
		"27","3","酒吧","酒吧","",
		"28","3","KTV","KTV","",
		"29","3","网吧","网吧","",
		"30","3","洗浴桑拿","洗浴推拿场所","",
		"38","5","加油站","加油站","",
		"39","5","停车场","停车场","",
		"40","5","收费站","收费站","",
		"41","5","服务区","服务区","",
		"42","5","汽车养护","汽车养护/装饰","",
		"43","5","汽车维修","维修站点","",
		"44","5","汽车代办","汽车代办","",
		"45","6","ATM","自动提款机","",
		"46","6","招商银行","招商银行","",
		"47","6","工商银行","工商银行","",
		"48","6","中国银行","中国银行","",
		"49","6","建设银行","建设银行","",
		"50","6","农业银行","农业银行","",
		"51","6","交通银行","交通银行","",
		"52","6","光大银行","光大银行","",
		"53","6","上海浦发银行","浦发银行","",
		"54","6","民生银行","民生银行","",
		"55","6","邮政储蓄","邮政储蓄","",
		"56","7","宾馆酒店","宾馆酒店","",
		"57","7","旅馆招待所","旅馆招待所","",
		"58","7","经济连锁酒店","经济连锁酒店","",
		"59","8","商场","商场","",
		"60","8","便利店","便民商店/便利店","",
		"61","8","超市","超级市场","",
		"62","8","菜市场","菜市场","",
		"63","8","文化用品店","文化用品店","",
		"64","8","体育用品店","体育用品店","",
		"65","8","化妆品店","化妆品店","",
		"66","8","药店","医药保健销售店","",
		"67","8","花店","花鸟鱼虫市场","",
		"68","9","医院","医疗保健服务场所","",
		"69","9","邮局","邮局","",
		"70","9","移动营业厅","电讯营业厅","",
		"71","9","美容美发店","美容美发店","",
		"72","9","宠物服务","动物医疗场所","",
		"73","9","洗衣店","洗衣店","",
		"74","9","彩票销售点","彩票彩券销售点","",
		"75","9","公共厕所","公共厕所",""
		};
}
