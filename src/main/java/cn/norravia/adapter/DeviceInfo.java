/*
 * Holds one screen description for AutoChangeLayoutPlus: pixel height and width, density as DPI
 * divided by 160, and orientation. It has plain getters and setters, and generateDimens uses the
 * height, density and width both to name the output folder and to rescale values.
 */
package cn.norravia.adapter;

// 设备信息
class DeviceInfo {
	/** 屏幕的 高 */
	private int deviceHgith;
	/** 屏幕的 宽 */
	private int deviceWdith;
	/** 屏幕密度比例(DPI/160) */
	private float deviceDpi;
	/** 手机屏幕的方向 */
	private String orientation;

	public DeviceInfo() {
		super();
	}

	/**
	 * Height comes before width; e.g. 1280, 720, 2.0f, "port" describes a 1280x720 portrait screen
	 * at 320 DPI.
	 */
	public DeviceInfo(int deviceHgith, int deviceWdith, float deviceDpi,
			String orientation) {
		super();
		this.deviceHgith = deviceHgith;
		this.deviceWdith = deviceWdith;
		this.deviceDpi = deviceDpi;
		this.orientation = orientation;
	}

	public int getDeviceHgith() {
		return deviceHgith;
	}

	public void setDeviceHgith(int deviceHgith) {
		this.deviceHgith = deviceHgith;
	}

	public int getDeviceWdith() {
		return deviceWdith;
	}

	public void setDeviceWdith(int deviceWdith) {
		this.deviceWdith = deviceWdith;
	}

	public float getDeviceDpi() {
		return deviceDpi;
	}

	public void setDeviceDpi(float deviceDpi) {
		this.deviceDpi = deviceDpi;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

}
