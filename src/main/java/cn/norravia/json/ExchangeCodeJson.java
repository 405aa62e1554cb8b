/*
 * Pairs an int result code with a list of ExchangeCodeData items behind getters and setters,
 * without a toString override.
 */
package cn.norravia.json;

import cn.norravia.json.bean.ExchangeCodeData;

import java.util.List;

public class ExchangeCodeJson {
    private List<ExchangeCodeData> RESULT_DATA;
    private int RESULT_CODE;

    public ExchangeCodeJson() {
    }

    /**
     * Stores the given list reference as is, so later changes to the caller's list show through
     * getRESULT_DATA.
     */
    public ExchangeCodeJson(List<ExchangeCodeData> rESULT_DATA, int rESULT_CODE) {
        super();
        this.RESULT_DATA = rESULT_DATA;
        this.RESULT_CODE = rESULT_CODE;
    }

    public List<ExchangeCodeData> getRESULT_DATA() {
        return RESULT_DATA;
    }

    public void setRESULT_DATA(List<ExchangeCodeData> rESULT_DATA) {
        RESULT_DATA = rESULT_DATA;
    }

    public int getRESULT_CODE() {
        return RESULT_CODE;
    }

    public void setRESULT_CODE(int rESULT_CODE) {
        RESULT_CODE = rESULT_CODE;
    }
}
