package com.lorrazo.autotraffic.taxi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.maps.nmap.PoiData;

import java.util.List;

/**
 * Lists taxis. items must be non-null because getCount() reads its size.
 */
public final class TaxiCallListAdapter
  extends BaseAdapter
{
  public TaxiCallListActivity activity;
  public List<PoiData> items;
  public int layoutRes;
  public boolean selected = false;

  public TaxiCallListAdapter(TaxiCallListActivity paramTaxiCallListActivity, int paramInt, List<PoiData> paramList)
  {
    this.activity = paramTaxiCallListActivity;
    this.items = paramList;
    this.layoutRes = paramInt;
  }

  public final int getCount()
  {
    return this.items.size();
  }

  public final Object getItem(int paramInt)
  {
    return this.items.get(paramInt);
  }

  public final long getItemId(int paramInt)
  {
    // The position doubles as the id.
    return paramInt;
  }

  /**
   * Only replaces the list. The caller must notify the adapter to redraw.
   */
  public final void setItems(List<PoiData> paramList)
  {
    this.items = paramList;
  }

  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    ViewHolder item;
    // New rows get a ViewHolder in their tag, and recycled rows reuse it.
    if (paramView == null)
    {
      paramView = this.activity.getLayoutInflater().inflate(this.layoutRes, null);
      item = new ViewHolder();
      item.titleView = ((TextView)paramView.findViewById(R.id.taxi_name));
      item.distanceView = ((TextView)paramView.findViewById(R.id.taxi_distance));
      item.iconView = ((ImageView)paramView.findViewById(R.id.taxi_icon));
      paramView.setTag(item);
    } else {
      item = (ViewHolder)paramView.getTag();
    }
    item.titleView.setText(this.items.get(paramInt).getUid());
    item.iconView.setBackgroundResource(R.drawable.taxi_default_icon);
    // The default icon is set first, so a recycled row never keeps the previous row's icon.
    if (items.get(paramInt).getIcon() != null)
      item.iconView.setBackgroundDrawable(items.get(paramInt).getIcon());
    item.distanceView.setText("距离：" + items.get(paramInt).getName());
    // Rebound on every call, so a recycled row's click targets its current position.
    paramView.setOnClickListener(new TaxiInfoClickListener(this, paramInt));
    return paramView;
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
