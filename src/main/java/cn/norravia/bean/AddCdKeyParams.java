/*
 * Holds four string values (member id, code, code status and limited date) for a code request.
 * Nothing is parsed or checked, so the date and status stay in whatever text form the caller
 * supplies.
 */
package cn.norravia.bean;

/**
 * 兑换码参数
 *
 */
public class AddCdKeyParams {

    private String memberId;
    private String cdkey;
    private String cdkeyStatus;
    private String limitedDate;

    public AddCdKeyParams() {
        super();
    }

    /**
     * Arguments are stored in the order memberId, cdkey, cdkeyStatus, limitedDate; all four are
     * Strings, so swapping two of them still compiles.
     */
    public AddCdKeyParams(String memberId, String cdkey, String cdkeyStatus, String limitedDate) {
        super();
        this.memberId = memberId;
        this.cdkey = cdkey;
        this.cdkeyStatus = cdkeyStatus;
        this.limitedDate = limitedDate;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getCdkey() {
        return cdkey;
    }

    public void setCdkey(String cdkey) {
        this.cdkey = cdkey;
    }

    public String getCdkeyStatus() {
        return cdkeyStatus;
    }

    public void setCdkeyStatus(String cdkeyStatus) {
        this.cdkeyStatus = cdkeyStatus;
    }

    public String getLimitedDate() {
        return limitedDate;
    }

    public void setLimitedDate(String limitedDate) {
        this.limitedDate = limitedDate;
    }
}
