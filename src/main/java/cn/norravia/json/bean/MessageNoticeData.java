/*
 * Bean for one notice record: two int ids plus a description and a date kept as text, each behind
 * a getter and a setter.
 */
package cn.norravia.json.bean;

public class MessageNoticeData {
  private int memberId;// 用户id
  private int appOpId;// 消息表id
  private String appOpDesc;// 作用描述
  private String appOpDate;// 作用日期

  /**
   * Leaves both ids at 0 and both strings null.
   */
  public MessageNoticeData() {

  }

  /**
   * The argument order is memberId then appOpId; both are ints, so swapping them compiles without
   * complaint.
   */
  public MessageNoticeData(int memberId, int appOpId, String appOpDesc, String appOpDate) {
    this.memberId = memberId;
    this.appOpId = appOpId;
    this.appOpDesc = appOpDesc;
    this.appOpDate = appOpDate;
  }

  public int getMemberId() {
    return memberId;
  }

  public void setMemberId(int memberId) {
    this.memberId = memberId;
  }

  public int getAppOpId() {
    return appOpId;
  }

  public void setAppOpId(int appOpId) {
    this.appOpId = appOpId;
  }

  public String getAppOpDesc() {
    return appOpDesc;
  }

  public void setAppOpDesc(String appOpDesc) {
    this.appOpDesc = appOpDesc;
  }

  public String getAppOpDate() {
    return appOpDate;
  }

  public void setAppOpDate(String appOpDate) {
    this.appOpDate = appOpDate;
  }


}
