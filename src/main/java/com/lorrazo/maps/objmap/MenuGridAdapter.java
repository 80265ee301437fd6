/*
 * Grid adapter for the area menu. Each cell shows a fixed arrow icon and the item's itemName text.
 * Clicking a cell runs MenuItemClickListener with the cell position. The adapter holds the sliding
 * drawer and the area panel so that listener can reach them through it.
 */
package com.lorrazo.maps.objmap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.lorrazo.autotraffic_zs_taxi.R;

import java.util.List;
import java.util.Map;

public final class MenuGridAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> items;
	SlidingDrawer slidingDrawer;
	AreaPanel panel;

	public MenuGridAdapter(Context context, 
			List<Map<String, Object>> items, 
			SlidingDrawer slidingDrawer,
			AreaPanel panel) {
		this.context = context;
		this.items = items;
		this.slidingDrawer = slidingDrawer;
		this.panel = panel;
	}

	public final int getCount() {
		return this.items.size();
	}

	public final Object getItem(int position) {
		return this.items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(
			int position, 
			View convertView, 
			ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(this.context);
		// Recycled views are reused as they are. Only the icon, the text and the click listener
		// are reset below, so every cell gets a fresh listener on each bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_item_menu, null);
		}
		ImageView itemImage = (ImageView)convertView.findViewById(R.id.item_image);
		TextView itemName = (TextView)convertView.findViewById(R.id.area_name);
		itemImage.setImageResource(R.drawable.icon_arrow);
		// Each item map must contain an itemName entry, otherwise toString is called on null.
		itemName.setText(this.items.get(position).get("itemName").toString());
		convertView.setOnClickListener(new MenuItemClickListener(this, position));
		return convertView;
	}
}
