package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's InfoWindow: a bubble view shown over the map. */
public class InfoWindow {
	private final View view;

	/**
	 * Position and yOffset are ignored here; the SDK places the bubble there.
	 */
	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
	}

	public View getView() {
		return view;
	}
}
