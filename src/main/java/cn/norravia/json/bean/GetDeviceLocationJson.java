/*
 * Pairs an int result code with a list of DeviceLocation entries, each holding a name, a latitude,
 * a longitude and an address as strings. Calling toString on the outer object prints the list,
 * which in turn calls each entry's toString, so one call shows the whole response.
 */
package cn.norravia.json.bean;

import java.util.List;

public class GetDeviceLocationJson {
  
  
  private int RESULT_CODE;
  /**
   * Stored and returned by reference; the setter keeps the caller's list rather than a copy.
   */
  private List<DeviceLocation> RESULT_DATA;


  public GetDeviceLocationJson(){
    
  }

  /**
   * Takes the list first and the code second.
   */
  public GetDeviceLocationJson(List<DeviceLocation> rESULT_DATA, int rESULT_CODE) {
    RESULT_DATA = rESULT_DATA;
    RESULT_CODE = rESULT_CODE;
  }

  public List<DeviceLocation> getRESULT_DATA() {
    return RESULT_DATA;
  }

  public void setRESULT_DATA(List<DeviceLocation> rESULT_DATA) {
    RESULT_DATA = rESULT_DATA;
  }

  public int getRESULT_CODE() {
    return RESULT_CODE;
  }

  public void setRESULT_CODE(int rESULT_CODE) {
    RESULT_CODE = rESULT_CODE;
  }

  @Override
  public String toString() {
    return "GetDeviceLocationJson [RESULT_DATA=" + RESULT_DATA + ", RESULT_CODE=" + RESULT_CODE
        + "]";
  }



  /**
   * As a non-static inner class, each instance carries a reference to an enclosing
   * GetDeviceLocationJson and is built with outer.new DeviceLocation().
   */
  public class DeviceLocation {
    private String deviceName;
    /**
     * Latitude and longitude are text, so any map or distance code must parse them into numbers
     * first.
     */
    private String deviceLat;
    private String deviceLng;
    private String deviceAddress;
    
    public DeviceLocation(){
      
    }
    
    public DeviceLocation(String deviceName, String deviceLat, String deviceLng,
        String deviceAddress) {
      this.deviceName = deviceName;
      this.deviceLat = deviceLat;
      this.deviceLng = deviceLng;
      this.deviceAddress = deviceAddress;
    }

    public String getDeviceName() {
      return deviceName;
    }

    public void setDeviceName(String deviceName) {
      this.deviceName = deviceName;
    }

    public String getDeviceLat() {
      return deviceLat;
    }

    public void setDeviceLat(String deviceLat) {
      this.deviceLat = deviceLat;
    }

    public String getDeviceLng() {
      return deviceLng;
    }

    public void setDeviceLng(String deviceLng) {
      this.deviceLng = deviceLng;
    }

    public String getDeviceAddress() {
      return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
      this.deviceAddress = deviceAddress;
    }

    @Override
    public String toString() {
      return "DeviceLocation [deviceName=" + deviceName + ", deviceLat=" + deviceLat
          + ", deviceLng=" + deviceLng + ", deviceAddress=" + deviceAddress + "]";
    }



  }
}
