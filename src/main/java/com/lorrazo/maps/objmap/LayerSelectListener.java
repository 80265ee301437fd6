/*
 * Applies the result of the multi-choice layer dialog. checkedLayers holds one entry per
 * selectable layer in layer order, so chIdx advances only on selectable indices. Each visibility
 * that changed is saved as a "1"/"0" app param under its layer key, then applyLayers runs once.
 */
package com.lorrazo.maps.objmap;

import android.content.DialogInterface;

import com.lorrazo.ba.net.UserApp;

final class LayerSelectListener implements
		DialogInterface.OnClickListener {
	private MapLayerMenu owner;

	LayerSelectListener(MapLayerMenu owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		int chIdx = 0;
		for (int i = 0; i < MapLayerMenu.layerSelectable.length; i++) {
			if (MapLayerMenu.layerSelectable[i]) {
				if (this.owner.layerVisible[i] != this.owner.checkedLayers[chIdx]) {
					this.owner.layerVisible[i] = this.owner.checkedLayers[chIdx];
					UserApp.getInstance().setParam(
							"APP_CONFIG.MAP_LAYERS."
									+ this.owner.layerKeys[i],
							this.owner.layerVisible[i] ? "1" : "0");
				}
				chIdx++;
				continue;
			}
		}
		this.owner.applyLayers();
	}
}
