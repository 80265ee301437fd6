/*
 * List adapter that shows PoiData items as taxi rows with name, distance text and icon. Row views
 * are reused through a ViewHolder kept in each view's tag, and each row gets a click listener
 * carrying its position.
 */
package com.lorrazo.autotraffic.taxi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.maps.nmap.PoiData;

import java.util.List;

public final class TaxiCallListAdapter
  extends BaseAdapter
{
  public TaxiCallListActivity activity;
  public List<PoiData> items;
  public int layoutRes;
  public boolean selected = false;

  public TaxiCallListAdapter(TaxiCallListActivity activity, int layoutRes, List<PoiData> items)
  {
    this.activity = activity;
    this.items = items;
    this.layoutRes = layoutRes;
  }

  /**
   * items must be non-null, or this throws NullPointerException.
   */
  public final int getCount()
  {
    return this.items.size();
  }

  public final Object getItem(int position)
  {
    return this.items.get(position);
  }

  /**
   * The position doubles as the id, so ids follow list order, not item identity.
   */
  public final long getItemId(int position)
  {
    return position;
  }

  /**
   * Only swaps the list; the caller must call notifyDataSetChanged for the view to redraw.
   */
  public final void setItems(List<PoiData> items)
  {
    this.items = items;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder item;
    if (convertView == null)
    {
      // A new row is inflated only when none is recycled; recycled rows reuse the holder stored in
      // their tag.
      convertView = this.activity.getLayoutInflater().inflate(this.layoutRes, null);
      item = new ViewHolder();
      item.titleView = ((TextView)convertView.findViewById(R.id.taxi_name));
      item.distanceView = ((TextView)convertView.findViewById(R.id.taxi_distance));
      item.iconView = ((ImageView)convertView.findViewById(R.id.taxi_icon));
      convertView.setTag(item);
    } else {
      item = (ViewHolder)convertView.getTag();
    }
    item.titleView.setText(this.items.get(position).getUid());
    // The default icon is set first, so a recycled row never keeps the previous item's icon when
    // this item has none.
    item.iconView.setBackgroundResource(R.drawable.taxi_default_icon);
    if (items.get(position).getIcon() != null)
      item.iconView.setBackgroundDrawable(items.get(position).getIcon());
    // The distance label shows the item's name field.
    item.distanceView.setText("距离：" + items.get(position).getName());
    convertView.setOnClickListener(new TaxiInfoClickListener(this, position));
    return convertView;
  }

  static final class ViewHolder
  {
    public TextView titleView;
    public TextView distanceView;
    public ImageView iconView;

    ViewHolder()
    {
    }
  }
}
