/*
 * Pairs an int result code with a list of CouponJsonData items. The no-argument constructor leaves
 * the list null and the code 0 until setters run.
 */
package cn.norravia.json;

import cn.norravia.json.bean.CouponJsonData;

import java.util.List;

public class CouponJson {
    private List<CouponJsonData> RESULT_DATA;
    private int RESULT_CODE;

    public CouponJson() {
    }

    public CouponJson(List<CouponJsonData> rESULT_DATA, int rESULT_CODE) {
        super();
        RESULT_DATA = rESULT_DATA;
        RESULT_CODE = rESULT_CODE;
    }

    public List<CouponJsonData> getRESULT_DATA() {
        return RESULT_DATA;
    }

    public void setRESULT_DATA(List<CouponJsonData> rESULT_DATA) {
        RESULT_DATA = rESULT_DATA;
    }

    public int getRESULT_CODE() {
        return RESULT_CODE;
    }

    public void setRESULT_CODE(int rESULT_CODE) {
        RESULT_CODE = rESULT_CODE;
    }

    /**
     * List output relies on each CouponJsonData's own toString, and a null list prints as null.
     */
    @Override
    public String toString() {
        return "CouponJson [RESULT_DATA=" + RESULT_DATA + ", RESULT_CODE=" + RESULT_CODE + "]";
    }

}
