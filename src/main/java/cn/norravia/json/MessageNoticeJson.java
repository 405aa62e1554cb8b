/*
 * Pairs an int result code with a list of MessageNoticeData items via getters and setters, with no
 * toString override.
 */
package cn.norravia.json;

import cn.norravia.json.bean.MessageNoticeData;

import java.util.List;

public class MessageNoticeJson {
    private List<MessageNoticeData> RESULT_DATA;
    private int RESULT_CODE;

    public MessageNoticeJson() {
    }

    /**
     * Unlike most constructors here it omits the explicit super() call; Java inserts that call
     * anyway, so it behaves the same.
     */
    public MessageNoticeJson(List<MessageNoticeData> rESULT_DATA, int rESULT_CODE) {
        RESULT_DATA = rESULT_DATA;
        RESULT_CODE = rESULT_CODE;
    }


    public List<MessageNoticeData> getRESULT_DATA() {
        return RESULT_DATA;
    }

    public void setRESULT_DATA(List<MessageNoticeData> rESULT_DATA) {
        RESULT_DATA = rESULT_DATA;
    }

    public int getRESULT_CODE() {
        return RESULT_CODE;
    }

    public void setRESULT_CODE(int rESULT_CODE) {
        RESULT_CODE = rESULT_CODE;
    }


}
