package com.baidu.location;

/** Stand-in for the Baidu location SDK's BDLocation: one fix (or failure) reported by LocationClient. */
public class BDLocation {
	/** A GPS fix. */
	public static final int TypeGpsLocation = 61;
	/** No usable basis for a fix (e.g. no location known on the device). */
	public static final int TypeCriteriaException = 62;
	/** The network failed. */
	public static final int TypeNetWorkException = 63;
	/** A network fix. */
	public static final int TypeNetWorkLocation = 161;
	/** The locating server failed. */
	public static final int TypeServerError = 167;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final float radius;

	BDLocation(int locType, double latitude, double longitude, float radius) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}
}
