/*
 * Public fields hold a nullable Integer code and a list of entries that carry only a goods name.
 */
package cn.norravia.json.bean;

import java.util.List;

/**
 * 检测商品库存的返回数据
 * 
 */
public class CheckedInveroyResultData {

  public Integer RESULT_CODE;
  public List<InfoBean> RESULT_DATA;

  public class InfoBean {
    public String goodsName;
  }

}
