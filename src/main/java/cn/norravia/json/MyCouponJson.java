/*
 * Pairs an int result code with a list of MyCouponJsonData items through getters and setters, with
 * no toString override.
 */
package cn.norravia.json;

import cn.norravia.json.bean.MyCouponJsonData;

import java.util.List;

public class MyCouponJson {
    private List<MyCouponJsonData> RESULT_DATA;
    private int RESULT_CODE;

    public MyCouponJson() {
    }

    /**
     * Data first, code second; the list is stored by reference without copying.
     */
    public MyCouponJson(List<MyCouponJsonData> rESULT_DATA,
                        int rESULT_CODE) {
        super();
        RESULT_DATA = rESULT_DATA;
        RESULT_CODE = rESULT_CODE;
    }

    public List<MyCouponJsonData> getRESULT_DATA() {
        return RESULT_DATA;
    }

    public void setRESULT_DATA(List<MyCouponJsonData> rESULT_DATA) {
        RESULT_DATA = rESULT_DATA;
    }

    public int getRESULT_CODE() {
        return RESULT_CODE;
    }

    public void setRESULT_CODE(int rESULT_CODE) {
        RESULT_CODE = rESULT_CODE;
    }
}
