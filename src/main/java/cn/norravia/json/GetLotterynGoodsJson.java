/*
 * Holds an int result code and a list of string-to-string maps, one map per item. Item fields are
 * read by key rather than through typed getters.
 */
package cn.norravia.json;

import java.util.List;
import java.util.Map;

public class GetLotterynGoodsJson {

    private List<Map<String ,String>> RESULT_DATA;
    private int RESULT_CODE;


    public GetLotterynGoodsJson() {
    }

    public GetLotterynGoodsJson(List<Map<String, String>> RESULT_DATA, int RESULT_CODE) {
        super();
        this.RESULT_DATA = RESULT_DATA;
        this.RESULT_CODE = RESULT_CODE;
    }

    public List<Map<String, String>> getRESULT_DATA() {
        return RESULT_DATA;
    }

    public void setRESULT_DATA(List<Map<String, String>> RESULT_DATA) {
        this.RESULT_DATA = RESULT_DATA;
    }

    public int getRESULT_CODE() {
        return RESULT_CODE;
    }

    public void setRESULT_CODE(int RESULT_CODE) {
        this.RESULT_CODE = RESULT_CODE;
    }

    /**
     * Prints the whole list of maps, for example [{a=1}, {a=2}], followed by the code.
     */
    @Override
    public String toString() {
        return "GetLotterynGoodsJson [RESULT_DATA=" + RESULT_DATA + ", RESULT_CODE=" + RESULT_CODE + "]";
    }

}
