package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's BitmapDescriptor (a marker icon for the renderer): an empty handle. */
public class BitmapDescriptor {
	BitmapDescriptor() {
	}
}
