/*
 * Holds an x,y,z triple with an optional label and converts it to and from comma-separated text.
 */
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
		// Every coordinate must be set first, for example by a successful parse. An unset one is
		// null and intValue throws.
		return Integer.toString(this.x.intValue()) + "," + 
			Integer.toString(this.y.intValue()) + "," + 
			Integer.toString(this.z.intValue()) + "," + 
			labelStr;
	}

	public final boolean parse(String value) {
		boolean result = false;
		if (value != null) {
			String trimmed = value.trim();
			if (trimmed.length() != 0) {
				// A label containing commas is cut at the first one: "1,2,3,a,b" gives label "a".
				// Fewer than three fields leaves the object unchanged and returns false.
				String[] fields = trimmed.split(",");
				if (fields.length >= 3) {
					this.x = ValueUtil.IntConverter.toInt(fields[0]);
					this.y = ValueUtil.IntConverter.toInt(fields[1]);
					this.z = ValueUtil.IntConverter.toInt(fields[2]);
					result = true;
					if (fields.length > 3) {
						this.label = fields[3];
					}
				}
			}
		}
		return result;
	}
}
