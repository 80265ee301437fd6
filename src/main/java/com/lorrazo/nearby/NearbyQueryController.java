/*
 * Holds the state of the nearby search screen: the query centre, the search distance, the category
 * groups and the chosen centre type. bindActivity must run first: it reads the intent extras,
 * wires the buttons and starts the loader. The loader fills the category list through buildGroups.
 * Category and search picks end in openPoiList, which passes keywords, type, distance and centre
 * to PoiListActivity.
 */
package com.lorrazo.nearby;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class NearbyQueryController {

    /**
     * Given the activity and this controller in bindActivity before it loads.
     */
    public PoiDataManager loader = new PoiDataManager();
    public NearbyQueryActivity activity = null;
    public NearbyGroupAdapter adapter;

    /**
     * Top-level category maps, each with a "childs" list and an "isOpen" flag added by
     * buildGroups.
     */
    public List<Map<String, Object>> groups;

    /**
     * The query centre, held as strings because it travels as Bundle strings to PoiListActivity.
     */
    public String queryAddress;
    public String queryLon;
    public String queryLat;

    /**
     * Passed unchanged as the "distance" extra on every search.
     */
    public int distance = 5000;//默认距离

    /**
     * Parallel to typeNames: index i is dialog item i and matches a value of selectedType.
     */
    int[] typeIcons = new int[]{
            R.drawable.comm_icon_locate,
            R.drawable.comm_icon_select_spot,
            R.drawable.comm_icon_collection};//中心地点图标
    String[] typeNames = new String[]{
            "使用我的位置",
            "在地图上选取",
            "从收藏夹选择"};//中心地点名称
    /**
     * Index into typeIcons and typeNames; it starts at 0, so the first entry shows as checked in
     * the first dialog.
     */
    int selectedType;

    protected Map<String, Object> selectedPoi;//保存已选中的Poi

    public AlertDialog.Builder typeDialogBuilder;
    List<IconCheckItem> typeItems;

    /**
     * Created once and reused each time buildGroups rebinds the list.
     */
    ExpandableListView.OnGroupCollapseListener collapseListener =
            new NearbyGroupCollapseListener(this);

    ExpandableListView.OnGroupExpandListener expandListener =
            new NearbyGroupExpandListener(this);

    ExpandableListView.OnGroupClickListener groupClickListener =
            new NearbyGroupClickListener(this);


    /**
     * The "x", "y" and "addrShort" extras set the starting centre. A non-empty address also shows
     * in the title and labels the centre as a map point; otherwise the label reads as my position.
     */
    public final void bindActivity(NearbyQueryActivity pActivity) {
        activity = pActivity;
        Bundle bundle = activity.intent.getExtras();
        if (bundle != null) {
            queryLon = ValueUtil.toStr(bundle.get("x"));
            queryLat = ValueUtil.toStr(bundle.get("y"));
            queryAddress = bundle.getString("addrShort");
            if (queryAddress != null && queryAddress.length() > 0) {
                activity.titleBar.middleTitle.setText(queryAddress);
                activity.textBtView.setText("地图上的点");
            } else {
                activity.textBtView.setText("我的位置");
            }
        }
        // The type button layout may be missing, in which case no type dialog can be opened.
        if (activity.textBtLayout != null){
            activity.textBtLayout.setOnClickListener(new TypeSelectClickListener(this));
        }
        activity.searchButton.setOnClickListener(new SearchButtonClickListener(this));
        // The loader needs activity and controller set before fillPoiList runs.
        loader.activity = activity;
        loader.controller = this;
        loader.fillPoiList();
    }


    //选中某个分组进行查询操作
    public final void selectPoi(Map<String, Object> poi) {
        selectedPoi = poi;
        String sType;
        // A category without POITYPE searches by name with a trailing bar: NAME "Bank" gives type
        // "Bank|".
        if (poi.get("POITYPE") != null && ((String) poi.get("POITYPE")).length() != 0) {
            sType = (String) poi.get("POITYPE");
        } else {
            sType = (String) poi.get("NAME") + "|";
        }
        // Both labels open the same search; if the label holds any other text, nothing opens.
        if (activity.textBtView.getText().toString().equals("我的位置")) {
            openPoiList((String) poi.get("NAME"), sType);
        } else if (activity.textBtView.getText().toString().equals("地图上的点")) {
            openPoiList((String) poi.get("NAME"), sType);
        }
    }

    /**
     * Builds the list in two passes: maps with PID "0" become groups, and each other map whose PID
     * equals a group's ID becomes that group's child. Given ID "5" with PID "0" and ID "12" with
     * PID "5", "12" sits under "5". A map nested deeper than one level is not shown. Null input
     * leaves everything unchanged.
     */
    public final void buildGroups(List<Map<String, Object>> categories) {
        if (categories != null) {
            groups = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> group : categories) {
                if ("0".equals(group.get("PID"))) groups.add(group);
            }
            for (Map<String, Object> group : groups) {
                String gid = (String) group.get("ID");
                List childsList = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> child : categories) {
                    if (gid.equals(child.get("PID"))) childsList.add(child);
                }
                group.put("childs", childsList);
                // Every group starts collapsed.
                group.put("isOpen", "0");
            }
            adapter = new NearbyGroupAdapter(activity, groups);
            activity.resultList.setOnGroupCollapseListener(collapseListener);
            activity.resultList.setOnGroupExpandListener(expandListener);
            activity.resultList.setGroupIndicator(null);
            activity.resultList.setChildDivider(activity.getResources().getDrawable(R.drawable.comm_div_line));
            // The group click listener goes on only when arrows are shown, matching the adapter,
            // which then leaves rows with children without their own listener.
            if (adapter.showArrows) activity.resultList.setOnGroupClickListener(groupClickListener);
            activity.resultList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    //打开POI列表页进行搜索
    public final void openPoiList(String keywords, String poiType) {

        // Keywords that are empty after trimming only show a toast, and no search starts.
        if (keywords.trim().length() == 0) {
            UserApp.showToast(activity, "请输入关键字！");
            return;
        } else {
            Intent intent = new Intent();
            Bundle b = new Bundle();
            // A null type is left out of the Bundle, as happens for free-text searches.
            if (poiType != null) b.putString("poiType", poiType);
            b.putString("keywords", keywords);
            b.putInt("distance", distance);
            b.putString("queryLon", queryLon);
            b.putString("queryLat", queryLat);
            // The picked address is sent only for a map point; otherwise the fixed my-position
            // label is sent in its place.
            if (activity.textBtView.getText().toString().equals("地图上的点")) {
                b.putString("queryAddress", queryAddress);
            } else {
                b.putString("queryAddress", "我的位置");
            }
            intent.putExtras(b);
            intent.setClass(activity, PoiListActivity.class);
            activity.startActivity(intent);
        }
    }
}
