/*
 * Holds a String result code and a nested GeneralJsonData with a success message and a success
 * code, all in public fields.
 */
package cn.norravia.json;

public class GeneralJson {
    public String RESULT_CODE;
    public GeneralJsonData RESULT_DATA;

    @Override
    public String toString() {
        return "GeneralJson [RESULT_DATA=" + RESULT_DATA + ", RESULT_CODE="
                + RESULT_CODE + "]";
    }

    /**
     * Not static, so constructing one needs an enclosing GeneralJson, as in outer.new
     * GeneralJsonData(msg, code).
     */
    public class GeneralJsonData {
        public String SUCCESS_MESSAGE;
        public String SUCCESS_CODE;

        public GeneralJsonData(String sUCCESS_MESSAGE, String sUCCESS_CODE) {
            super();
            SUCCESS_MESSAGE = sUCCESS_MESSAGE;
            SUCCESS_CODE = sUCCESS_CODE;
        }
    }
}
