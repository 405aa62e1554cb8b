/*
 * Holds an int result code and one String of result data. With the no-argument constructor these
 * start as null and 0.
 */
package cn.norravia.json;

public class DownloadJson {
    private String RESULT_DATA;
    private int RESULT_CODE;

    public DownloadJson() {
    }

    public DownloadJson(String rESULT_DATA, int rESULT_CODE) {
        super();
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
     * Prints the data before the code, matching the constructor's argument order.
     */
    @Override
    public String toString() {
        return "DownloadJson [RESULT_DATA=" + RESULT_DATA + ", RESULT_CODE=" + RESULT_CODE + "]";
    }

}
