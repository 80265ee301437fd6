/*
 * Binds a list of icon items to rows. Each row shows a left icon, a title, and a right check mark
 * that appears only for selected items.
 */
package com.lorrazo.nearby;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/***************************** 图标列表布局适配器 ***********************************/
public final class IconCheckAdapter extends ArrayAdapter<IconCheckItem> {
	
	/** 上下文 */
	private Activity activity = null;
	
	/** 设置项list */
	private List<IconCheckItem> items = null;

	/**
	 * 图标列表布局适配器构造方法
	 */
	public IconCheckAdapter(Activity activity, List<IconCheckItem> items) {
		super(activity, 0, items);
		this.activity = activity;
		this.items = items;
	}
	
	/**
	 * Reuses the recycled row when one is given and inflates the row layout only otherwise; every
	 * field is set again on each call, so a reused row never keeps an older item's icon, mark or
	 * title.
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		View view = convertView; 
		
		if (view == null) {
			LayoutInflater inflater = this.activity.getLayoutInflater();
			view = inflater.inflate(R.layout.comm_icon_check_list_item, null);
		}
		
		// items is the same list handed to the superclass, so position indexes it directly.
		IconCheckItem item = this.items.get(position);
		
		// 左边图标
		ImageView img = (ImageView) view.findViewById(R.id.img);
		img.setBackgroundResource(item.getIcon());
		
		// 右边选中图标
		ImageView right_img = (ImageView) view.findViewById(R.id.right_img);
		if (item.getSelected()) {
			right_img.setVisibility(View.VISIBLE);
		} else {
			right_img.setVisibility(View.GONE);
		}
		
		// 标题
		TextView prief = (TextView) view.findViewById(R.id.prief);
		prief.setText(item.getTitle());
		
		return view;
	}
}
