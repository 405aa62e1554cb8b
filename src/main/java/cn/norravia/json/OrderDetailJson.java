/*
 * Pairs an int result code with an OrderDetailData payload behind getters and setters; without
 * arguments the code starts at 0 and the payload at null.
 */
package cn.norravia.json;

import cn.norravia.json.bean.OrderDetailData;

public class OrderDetailJson {
  private int RESULT_CODE;
  private OrderDetailData RESULT_DATA;

  public OrderDetailJson() {

  }

  /**
   * Code comes first here and data second.
   */
  public OrderDetailJson(int rESULT_CODE, OrderDetailData rESULT_DATA) {
    RESULT_CODE = rESULT_CODE;
    RESULT_DATA = rESULT_DATA;
  }

  public int getRESULT_CODE() {
    return RESULT_CODE;
  }

  public void setRESULT_CODE(int rESULT_CODE) {
    RESULT_CODE = rESULT_CODE;
  }

  public OrderDetailData getRESULT_DATA() {
    return RESULT_DATA;
  }

  public void setRESULT_DATA(OrderDetailData rESULT_DATA) {
    RESULT_DATA = rESULT_DATA;
  }

}
