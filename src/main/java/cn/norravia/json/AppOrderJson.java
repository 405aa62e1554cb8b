/*
 * Pairs an int result code with a list of AppOrderBean entries, each carrying only a cdkey string.
 */
package cn.norravia.json;

import java.util.List;

public class AppOrderJson {

    private int RESULT_CODE;
    private List<AppOrderBean> RESULT_DATA;

    public List<AppOrderBean> getRESULT_DATA() {
        return RESULT_DATA;
    }

    public void setRESULT_DATA(List<AppOrderBean> RESULT_DATA) {
        this.RESULT_DATA = RESULT_DATA;
    }

    public int getRESULT_CODE() {
        return RESULT_CODE;
    }

    public void setRESULT_CODE(int RESULT_CODE) {
        this.RESULT_CODE = RESULT_CODE;
    }

    /**
     * Static, so entries can be created without an enclosing AppOrderJson instance.
     */
    public static class AppOrderBean {
        private String cdkey;
        public String getCdkey() {
            return cdkey;
        }

        public void setCdkey(String cdkey) {
            this.cdkey = cdkey;
        }
    }
}
