/*
 * Bean for one exchange-code record: two int ids plus the code, its status and two dates as
 * Strings, each behind a getter and a setter.
 */
package cn.norravia.json.bean;

public class ExchangeCodeData {
  private int cdkeyId;// 兑换码id
  private int memberId;// 用户id
  private String cdkey;// 兑换码
  private String cdkeyStatus;// 状态
  /**
   * Dates are plain strings here, so comparing them needs parsing by the caller.
   */
  private String createDate;// 创建日期
  private String limitedDate;// 有效日期

  public ExchangeCodeData() {

  }

  /**
   * Arguments follow field order: cdkeyId, memberId, cdkey, cdkeyStatus, createDate, limitedDate.
   * The four Strings sit next to each other, so a swap among them still compiles and stores values
   * in the wrong fields.
   */
  public ExchangeCodeData(int cdkeyId, int memberId, String cdkey, String cdkeyStatus,
      String createDate, String limitedDate) {
    this.cdkeyId = cdkeyId;
    this.memberId = memberId;
    this.cdkey = cdkey;
    this.cdkeyStatus = cdkeyStatus;
    this.createDate = createDate;
    this.limitedDate = limitedDate;
  }

  public int getCdkeyId() {
    return cdkeyId;
  }

  public void setCdkeyId(int cdkeyId) {
    this.cdkeyId = cdkeyId;
  }

  public int getMemberId() {
    return memberId;
  }

  public void setMemberId(int memberId) {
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

  public String getCreateDate() {
    return createDate;
  }

  public void setCreateDate(String createDate) {
    this.createDate = createDate;
  }

  public String getLimitedDate() {
    return limitedDate;
  }

  public void setLimitedDate(String limitedDate) {
    this.limitedDate = limitedDate;
  }

}
