/*
 * Pairs a String payload with an int result code behind getters and setters; the no-argument
 * constructor leaves the text null and the code 0.
 */
package cn.norravia.json;

public class ResultStringJson {
  private String RESULT_DATA;
  private int RESULT_CODE;

  public ResultStringJson() {

  }

  public ResultStringJson(String rESULT_DATA, int rESULT_CODE) {
    RESULT_DATA = rESULT_DATA;
    RESULT_CODE = rESULT_CODE;
  }

  public String getRESULT_DATA() {
    return RESULT_DATA;
  }

  public void setRESULT_DATA(String rESULT_DATA) {
    RESULT_DATA = rESULT_DATA;
  }

  public int getRESULT_CODE() {
    return RESULT_CODE;
  }

  public void setRESULT_CODE(int rESULT_CODE) {
    RESULT_CODE = rESULT_CODE;
  }

}
