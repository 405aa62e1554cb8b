/*
 * Pairs a ResultJsonData payload with an int result code behind getters and setters, and renders
 * both as text in toString.
 */
package cn.norravia.json;

import cn.norravia.json.bean.ResultJsonData;

public class ResultJson {
  private ResultJsonData RESULT_DATA;
  private int RESULT_CODE;

  public ResultJson() {

  }

  /**
   * Unlike OrderDetailJson, the data argument comes before the code.
   */
  public ResultJson(ResultJsonData rESULT_DATA, int rESULT_CODE) {
    RESULT_DATA = rESULT_DATA;
    RESULT_CODE = rESULT_CODE;
  }

  public ResultJsonData getRESULT_DATA() {
    return RESULT_DATA;
  }

  public void setRESULT_DATA(ResultJsonData rESULT_DATA) {
    RESULT_DATA = rESULT_DATA;
  }

  public int getRESULT_CODE() {
    return RESULT_CODE;
  }

  public void setRESULT_CODE(int rESULT_CODE) {
    RESULT_CODE = rESULT_CODE;
  }

  /**
   * A null payload prints as null; for example, code 1 with no data gives ResultJson
   * [RESULT_DATA=null, RESULT_CODE=1].
   */
  @Override
  public String toString() {
    return "ResultJson [RESULT_DATA=" + RESULT_DATA + ", RESULT_CODE=" + RESULT_CODE + "]";
  }

}
