package com.lorrazo.maps.objmap;

import com.lorrazo.ba.net.ValueUtil;

public final class PoiCoordinate {
	public Integer x;
	public Integer y;
	public Integer z;
	public String label = null;

	@Override
	public final String toString() {
		String labelStr = this.label == null ? "" : this.label;
		return Integer.toString(this.x.intValue()) + "," + 
			Integer.toString(this.y.intValue()) + "," + 
			Integer.toString(this.z.intValue()) + "," + 
			labelStr;
	}

	/**
	 * Returns false for null, blank or fewer than three fields, with nothing changed. A fourth
	 * field sets the label, and later fields are dropped.
	 */
	public final boolean parse(String value) {
		boolean result = false;
		if (value != null) {
			String temp = value.trim();
			if (temp.length() != 0) {
				String[] valuePairs = temp.split(",");
				if (valuePairs.length >= 3) {
					this.x = ValueUtil.IntConverter.toInt(valuePairs[0]);
					this.y = ValueUtil.IntConverter.toInt(valuePairs[1]);
					this.z = ValueUtil.IntConverter.toInt(valuePairs[2]);
					result = true;
					if (valuePairs.length > 3) {
						this.label = valuePairs[3];
					}
				}
			}
		}
		return result;
	}
}
