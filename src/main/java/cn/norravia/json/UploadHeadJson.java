/*
 * Holds a String payload and an int result code behind getters and setters, with toString showing
 * both.
 */
package cn.norravia.json;

public class UploadHeadJson {
  private String RESULT_DATA;
  private int RESULT_CODE;

  public UploadHeadJson() {

  }

  /**
   * Takes the text first, then the code.
   */
  public UploadHeadJson(String rESULT_DATA, int rESULT_CODE) {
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

  /**
   * A null payload appears as the word null in the output.
   */
  @Override
  public String toString() {
    return "UploadHeadJson [RESULT_DATA=" + RESULT_DATA + ", RESULT_CODE=" + RESULT_CODE + "]";
  }

}
