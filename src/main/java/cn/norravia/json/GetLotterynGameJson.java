/*
 * Holds an int result code and a flat map from string keys to string values as its data. Any value
 * that stands for a number must be parsed by whoever reads it.
 */
package cn.norravia.json;

import java.util.Map;

public class GetLotterynGameJson {

    private Map<String ,String> RESULT_DATA;
    private int RESULT_CODE;

    public GetLotterynGameJson() {
    }

    public GetLotterynGameJson(Map<String, String> RESULT_DATA, int RESULT_CODE) {
        super();
        this.RESULT_DATA = RESULT_DATA;
        this.RESULT_CODE = RESULT_CODE;
    }

    public Map<String, String> getRESULT_DATA() {
        return RESULT_DATA;
    }

    public void setRESULT_DATA(Map<String, String> RESULT_DATA) {
        this.RESULT_DATA = RESULT_DATA;
    }

    public int getRESULT_CODE() {
        return RESULT_CODE;
    }

    public void setRESULT_CODE(int RESULT_CODE) {
        this.RESULT_CODE = RESULT_CODE;
    }

    /**
     * Uses the map's own toString, so entries print in the form {key=value, ...}.
     */
    @Override
    public String toString() {
        return "GetLotterynGameJson [RESULT_DATA=" + RESULT_DATA + ", RESULT_CODE=" + RESULT_CODE + "]";
    }


}
