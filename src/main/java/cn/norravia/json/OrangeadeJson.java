/*
 * Holds an int result code and a single OrangeadeJsonData object as its data, set through either
 * the two-argument constructor or the setters.
 */
package cn.norravia.json;

import cn.norravia.json.bean.OrangeadeJsonData;

public class OrangeadeJson {
    private OrangeadeJsonData RESULT_DATA;
    private int RESULT_CODE;

    public OrangeadeJson() {
    }

    public OrangeadeJson(OrangeadeJsonData rESULT_DATA, int rESULT_CODE) {
        super();
        RESULT_DATA = rESULT_DATA;
        RESULT_CODE = rESULT_CODE;
    }

    public OrangeadeJsonData getRESULT_DATA() {
        return RESULT_DATA;
    }

    public void setRESULT_DATA(OrangeadeJsonData rESULT_DATA) {
        RESULT_DATA = rESULT_DATA;
    }

    public int getRESULT_CODE() {
        return RESULT_CODE;
    }

    public void setRESULT_CODE(int rESULT_CODE) {
        RESULT_CODE = rESULT_CODE;
    }

    /**
     * Relies on OrangeadeJsonData's toString for the data part; a null data field prints as null.
     */
    @Override
    public String toString() {
        return "OrangeadeJson [RESULT_DATA=" + RESULT_DATA + ", RESULT_CODE=" + RESULT_CODE + "]";
    }
}
