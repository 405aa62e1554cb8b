package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Stand-in for the Baidu location SDK's LocationClient (the locating service is not rebuilt here):
 * start() reports, once, the last location Android's LocationManager knows (GPS first, then network)
 * to the registered listeners; with none known it reports a TypeCriteriaException failure.
 */
public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		BDLocation location = lastKnown();
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}

	public void stop() {
	}

	private BDLocation lastKnown() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager != null) {
			Location gps = lastKnown(manager, LocationManager.GPS_PROVIDER);
			if (gps != null) {
				return toBDLocation(BDLocation.TypeGpsLocation, gps);
			}
			Location network = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
			if (network != null) {
				return toBDLocation(BDLocation.TypeNetWorkLocation, network);
			}
		}
		return new BDLocation(BDLocation.TypeCriteriaException, 0, 0, 0);
	}

	private static Location lastKnown(LocationManager manager, String provider) {
		try {
			return manager.getLastKnownLocation(provider);
		} catch (SecurityException | IllegalArgumentException e) {
			return null;
		}
	}

	private static BDLocation toBDLocation(int locType, Location location) {
		return new BDLocation(locType, location.getLatitude(), location.getLongitude(), location.getAccuracy());
	}
}
