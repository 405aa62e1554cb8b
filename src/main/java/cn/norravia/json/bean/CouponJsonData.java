/*
 * Public-field record of one coupon, with a toString that prints all twelve fields in one
 * bracketed line.
 */
package cn.norravia.json.bean;

public class CouponJsonData {

  public String goodsId;// 使用条件
  public String couponAmount;// 金额/折扣比例
  public String couponName;
  public String couponType;// 优惠券类型
  public String getCouponEndDate;
  public String endDate;// 有效期
  /**
   * The three int fields (couponId, couponNumber, memberCouponId) read 0 when never set, while
   * unset String fields stay null.
   */
  public int couponId;
  public int couponNumber;// 剩余优惠券数量
  /**
   * Kept as text rather than a boolean, so callers compare strings.
   */
  public String isExist;
  public String couponPic;// 优惠券图片
  public int memberCouponId; // 会员优惠卷ID
  public String expiringTime;// 有效期

  @Override
  public String toString() {
    return "CouponJsonData [goodsId=" + goodsId + ", couponAmount=" + couponAmount
        + ", couponName=" + couponName + ", couponType=" + couponType + ", getCouponEndDate="
        + getCouponEndDate + ", endDate=" + endDate + ", couponId=" + couponId
        + ", couponNumber=" + couponNumber + ", isExist=" + isExist + ", couponPic=" + couponPic
        + ", memberCouponId=" + memberCouponId + ", expiringTime=" + expiringTime + "]";
  }



}
