/*
 * Feeds the two-level category list: top-level group maps come from the controller's buildGroups,
 * and each group carries its children under "childs". Each row view gets a click listener that
 * ends in the activity's applyQuery. For a group with children, the listener depends on
 * showArrows: with arrows on, the row gets no listener, and the list's group click listener
 * expands it; with arrows off, a tap opens a dialog of the children. The "isOpen" flag picks the
 * arrow image.
 */
package com.lorrazo.nearby;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrazo.ba.ctact.AppUrlManager;

import java.util.List;
import java.util.Map;

/**
 * 附近的 适配器
 */
public final class NearbyGroupAdapter extends BaseExpandableListAdapter {

    /**
     * Package-visible so the row listeners can reach the activity and call applyQuery.
     */
    NearbyQueryActivity activity;
    /**
     * Chooses between expanding rows in place (true) and picking children from a dialog (false);
     * see getGroupView.
     */
    public boolean showArrows = true;
    /**
     * Each map is read for "NAME", "IMGURL2", "isOpen" and a "childs" list.
     */
    private List<Map<String, Object>> groups;

    public NearbyGroupAdapter(NearbyQueryActivity pActivity, List<Map<String, Object>> groups) {
        activity = pActivity;
        this.groups = groups;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return groups.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                                   final ViewGroup parent) {
        // A fresh row is inflated on every call, and the passed convertView is ignored.
        convertView = LayoutInflater.from(activity).inflate(R.layout.nearby_query_item, null);
        Map<String, Object> group = (Map<String, Object>) getGroup(groupPosition);

        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        try {
            String icStr = (String) group.get("IMGURL2");
            if (icStr.startsWith("res://")) {
                int androidId = AppUrlManager.getAndroidResourceIdOfURL(icStr);
                if (androidId > 0) icon.setImageResource(androidId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView textView;
        textView = (TextView) convertView.findViewById(R.id.name);
        textView.setText((String) group.get("NAME"));
        icon.setBackgroundDrawable(null);
        // The separator line is shown only under the last group.
        if (groupPosition == groups.size() - 1) {
            textView = (TextView) convertView.findViewById(R.id.line);
            textView.setVisibility(View.VISIBLE);
        }
        ImageView arrow = (ImageView) convertView.findViewById(R.id.arraw);
        // With arrows on, an open group with children gets arrow03, a closed one gets arrow01, and
        // a childless group gets no arrow. With arrows off, arrow03 is never used.
        if (showArrows) {
            if ("1".equals(group.get("isOpen")) && this.getChildrenCount(groupPosition) > 0) {
                arrow.setBackgroundResource(R.drawable.arrow03);
            } else if (this.getChildrenCount(groupPosition) > 0) {
                arrow.setBackgroundResource(R.drawable.arrow01);
            } else {
                arrow.setBackgroundResource(0);
            }
        } else {
            if (this.getChildrenCount(groupPosition) > 0) {
                arrow.setBackgroundResource(R.drawable.arrow01);
            } else {
                arrow.setBackgroundResource(0);
            }
        }
        // Childless groups query straight away. With arrows on, groups with children get no row
        // listener, so the list's group click listener gets the tap.
        if (this.getChildrenCount(groupPosition) > 0) {
            if (!showArrows)
                convertView.setOnClickListener(new GroupChildrenDialogListener(this, group));
        } else {
            convertView.setOnClickListener(new GroupItemClickListener(this, group));
        }
        return convertView;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        List<Map<String, Object>> childs = (List<Map<String, Object>>) groups.get(groupPosition).get("childs");
        return childs.get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        // Relies on buildGroups having put a "childs" list on every group; without it this throws.
        List<Map<String, Object>> childs = (List<Map<String, Object>>) groups.get(groupPosition).get("childs");
        return childs.size();
    }

    @Override
    public final View getChildView(final int groupPosition, final int childPosition,
                                   boolean isLastChild, View convertView, ViewGroup parent) {
        // Child rows are also inflated fresh, and a tap queries that child's map.
        convertView = LayoutInflater.from(activity).inflate(R.layout.nearby_query_second_item, null);
        Map<String, Object> child = (Map<String, Object>) getChild(groupPosition, childPosition);
        TextView text = (TextView) convertView.findViewById(R.id.text);
        text.setText((String) child.get("NAME"));
        convertView.setOnClickListener(new ChildItemClickListener(this, child));
        return convertView;
    }
}
