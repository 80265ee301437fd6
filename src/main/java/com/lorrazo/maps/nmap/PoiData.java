/*
 * A plain mutable bean for one place, with no checks; the text fields serve popups and searches.
 */
package com.lorrazo.maps.nmap;

import android.graphics.drawable.Drawable;

/** One place shown on the map by a BasePoiOverlay. */
public class PoiData {
    /** A slot for the overlay that shows the item. */
    public Object tag;
    private String name, uid, subtitle, phone, type;
    /**
     * BasePoiOverlay reads this for both the marker position and the popup position.
     */
    private GeoPoint2 point;
    private Drawable icon;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /**
     * PoiSearcher fills this with the place name.
     */
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getSubtitle() { return subtitle; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public GeoPoint2 getPoint() { return point; }
    public void setPoint(GeoPoint2 point) { this.point = point; }
    /** The item's own marker; null means the overlay's default marker. */
    public Drawable getIcon() { return icon; }
    public void setIcon(Drawable icon) { this.icon = icon; }
}
