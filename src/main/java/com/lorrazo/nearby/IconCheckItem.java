/*
 * Holds an icon resource id, a title and a selection flag for one entry, with getters and setters
 * and no other logic.
 */
package com.lorrazo.nearby;

/**
 * Plain holder for one selectable entry: its icon, its display title and whether it is selected.
 */
public final class IconCheckItem {
	private int icon;
	private String title;
	/**
	 * Starts unselected; the getter is named getSelected, not isSelected.
	 */
	private boolean isSelected;
	public final int getIcon() {
		return icon;
	}
	public final void setIcon(int icon) {
		this.icon = icon;
	}
	public final String getTitle() {
		return title;
	}
	public final void setTitle(String title) {
		this.title = title;
	}
	public final boolean getSelected() {
		return isSelected;
	}
	public final void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
