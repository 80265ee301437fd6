package com.lorrazo.nearby;

/**
 * Plain holder for one selectable entry: its index, its display title and whether it is selected.
 */
public final class Settings2 {
	private int index;
	private String title;
	private boolean isSelected;
	public final int getIndex() {
		return index;
	}
	public final void setIndex(int index) {
		this.index = index;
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
