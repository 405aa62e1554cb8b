package com.baidu.location;

/** Stand-in for the Baidu location SDK's LocationClientOption: the settings only steer the real locator, so none is kept. */
public class LocationClientOption {
	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpanMillis) {
	}
}
