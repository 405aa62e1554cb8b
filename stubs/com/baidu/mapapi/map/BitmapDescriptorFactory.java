package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's BitmapDescriptorFactory: hands out empty icon handles. */
public class BitmapDescriptorFactory {
	private BitmapDescriptorFactory() {
	}

	/**
	 * The resId is ignored and every handle is empty; the SDK loads that image.
	 */
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor();
	}
}
