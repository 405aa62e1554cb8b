/*
 * Public fields hold a nullable Integer code and a list of entries, each with a device name, an
 * address and a double distance.
 */
package cn.norravia.json.bean;

import java.util.List;

public class AroundDeviceJsonData {


  public Integer RESULT_CODE;
  public List<AroundDeviceBean> RESULT_DATA;

  public class AroundDeviceBean {
    public String deviceAddress;
    public double deviceDistance;
    public String deviceName;

  }

}
