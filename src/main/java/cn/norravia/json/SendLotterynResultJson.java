/*
 * Holds a String payload and an int result code with getters and setters, and prints both through
 * toString.
 */
package cn.norravia.json;

public class SendLotterynResultJson {
  private String RESULT_DATA;
  private int RESULT_CODE;

  public SendLotterynResultJson() {

  }

  public SendLotterynResultJson(String rESULT_DATA, int rESULT_CODE) {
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
   * The payload text is embedded without quotes, so data ok with code 1 reads
   * SendLotterynResultJson [RESULT_DATA=ok, RESULT_CODE=1].
   */
  @Override
  public String toString() {
    return "SendLotterynResultJson [RESULT_DATA=" + RESULT_DATA + ", RESULT_CODE=" + RESULT_CODE + "]";
  }


}
