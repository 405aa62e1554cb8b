/*
 * Bean for one of a member's coupons, with getters and setters. Amounts, dates and the expiry flag
 * are all kept as Strings, and only couponId is an int.
 */
package cn.norravia.json.bean;

public class MyCouponJsonData {

  private String couponPic;// 优惠券图片
  private int couponId;// 优惠券id
  private String couponAmount;// 优惠券金额
  private String endDate;// 结束时间
  private String getCouponEndDate;// 领取截止时间
  private String couponName;// 优惠券名
  private String couponType;// 优惠券类型
  private String isExist;// 是否过期

  public MyCouponJsonData() {

  }

  /**
   * Seven arguments beginning with couponId; the six Strings that follow share one type, so the
   * compiler does not check their order.
   */
  public MyCouponJsonData(int couponId, String couponAmount, String endDate,
      String getCouponEndDate, String couponName, String couponType, String isExist) {
    this.couponId = couponId;
    this.couponAmount = couponAmount;
    this.endDate = endDate;
    this.getCouponEndDate = getCouponEndDate;
    this.couponName = couponName;
    this.couponType = couponType;
    this.isExist = isExist;
  }

  public int getCouponId() {
    return couponId;
  }

  public void setCouponId(int couponId) {
    this.couponId = couponId;
  }

  public String getCouponAmount() {
    return couponAmount;
  }

  public void setCouponAmount(String couponAmount) {
    this.couponAmount = couponAmount;
  }

  /**
   * endDate and getCouponEndDate are separate fields with separate setters, and nothing here keeps
   * them consistent.
   */
  public String getEndDate() {
    return endDate;
  }

  public void setEndDate(String endDate) {
    this.endDate = endDate;
  }

  public String getGetCouponEndDate() {
    return getCouponEndDate;
  }

  public void setGetCouponEndDate(String getCouponEndDate) {
    this.getCouponEndDate = getCouponEndDate;
  }

  public String getCouponName() {
    return couponName;
  }

  public void setCouponName(String couponName) {
    this.couponName = couponName;
  }

  public String getCouponType() {
    return couponType;
  }

  public void setCouponType(String couponType) {
    this.couponType = couponType;
  }

  /**
   * Text, so checking it means comparing strings rather than testing a boolean.
   */
  public String getIsExist() {
    return isExist;
  }

  public void setIsExist(String isExist) {
    this.isExist = isExist;
  }

}
