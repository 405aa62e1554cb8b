/*
 * Pairs a UseCouponJsonData payload with an int result code behind getters and setters; no
 * toString is defined, so printing it shows only the default class name and hash.
 */
package cn.norravia.json;

import cn.norravia.json.bean.UseCouponJsonData;

public class UseCouponJson {
  private UseCouponJsonData RESULT_DATA;
  private int RESULT_CODE;

  public UseCouponJson() {

  }

  public UseCouponJson(UseCouponJsonData rESULT_DATA, int rESULT_CODE) {
    RESULT_DATA = rESULT_DATA;
    RESULT_CODE = rESULT_CODE;
  }

  public UseCouponJsonData getRESULT_DATA() {
    return RESULT_DATA;
  }

  public void setRESULT_DATA(UseCouponJsonData rESULT_DATA) {
    RESULT_DATA = rESULT_DATA;
  }

  public int getRESULT_CODE() {
    return RESULT_CODE;
  }

  public void setRESULT_CODE(int rESULT_CODE) {
    RESULT_CODE = rESULT_CODE;
  }

}
