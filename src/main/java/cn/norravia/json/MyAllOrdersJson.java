/*
 * Pairs an int result code with a list of MyAllOrdersData orders. The no-argument constructor
 * leaves the list null and the code 0.
 */
package cn.norravia.json;

import cn.norravia.json.bean.MyAllOrdersData;

import java.util.List;

/**
 * 获取我的全部订单
 *
 */
public class MyAllOrdersJson {

    private int RESULT_CODE;
    private List<MyAllOrdersData> RESULT_DATA;

    public MyAllOrdersJson() {
    }

    /**
     * The code comes first and the data second here, the reverse of the CouponJson and
     * DownloadJson constructors.
     */
    public MyAllOrdersJson(int rESULT_CODE, List<MyAllOrdersData> rESULT_DATA) {
        super();
        RESULT_CODE = rESULT_CODE;
        RESULT_DATA = rESULT_DATA;
    }

    public int getRESULT_CODE() {
        return RESULT_CODE;
    }

    public void setRESULT_CODE(int rESULT_CODE) {
        RESULT_CODE = rESULT_CODE;
    }

    public List<MyAllOrdersData> getRESULT_DATA() {
        return RESULT_DATA;
    }

    public void setRESULT_DATA(List<MyAllOrdersData> rESULT_DATA) {
        RESULT_DATA = rESULT_DATA;
    }

    /**
     * Uses braces and prints the code before the data.
     */
    @Override
    public String toString() {
        return "MyAllOrdersJson{" +
                "RESULT_CODE=" + RESULT_CODE +
                ", RESULT_DATA=" + RESULT_DATA +
                '}';
    }
}
