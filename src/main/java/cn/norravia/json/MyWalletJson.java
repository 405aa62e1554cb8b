/*
 * Holds an int result code and a single MyWalletData object rather than a list, so the data getter
 * returns one item or null.
 */
package cn.norravia.json;

import cn.norravia.json.bean.MyWalletData;

public class MyWalletJson {
    private MyWalletData RESULT_DATA;
    private int RESULT_CODE;

    public MyWalletJson() {
    }

    /**
     * Takes the data first and the code second, like CouponJson.
     */
    public MyWalletJson(MyWalletData rESULT_DATA, int rESULT_CODE) {
        super();
        RESULT_DATA = rESULT_DATA;
        RESULT_CODE = rESULT_CODE;
    }

    public MyWalletData getRESULT_DATA() {
        return RESULT_DATA;
    }

    public void setRESULT_DATA(MyWalletData rESULT_DATA) {
        RESULT_DATA = rESULT_DATA;
    }

    public int getRESULT_CODE() {
        return RESULT_CODE;
    }

    public void setRESULT_CODE(int rESULT_CODE) {
        RESULT_CODE = rESULT_CODE;
    }
}
