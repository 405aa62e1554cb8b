/*
 * Bean holding a member's balance, unused coupon count and points, all as Strings behind getters
 * and setters.
 */
package cn.norravia.json.bean;

public class MyWalletData {
  private String memberMoney;// 用户余额
  private String couponSize;// 未使用的优惠券个数
  private String memberIntegrl;// 会员积分

  public MyWalletData() {

  }

  /**
   * The order is balance, coupon count, points. All three are Strings, so a swap still compiles,
   * and each value must be parsed before any arithmetic, such as adding to the balance.
   */
  public MyWalletData(String memberMoney, String couponSize, String memberIntegrl) {
    this.memberMoney = memberMoney;
    this.couponSize = couponSize;
    this.memberIntegrl = memberIntegrl;
  }

  public String getMemberMoney() {
    return memberMoney;
  }

  public void setMemberMoney(String memberMoney) {
    this.memberMoney = memberMoney;
  }

  public String getCouponSize() {
    return couponSize;
  }

  public void setCouponSize(String couponSize) {
    this.couponSize = couponSize;
  }

  public String getMemberIntegrl() {
    return memberIntegrl;
  }

  public void setMemberIntegrl(String memberIntegrl) {
    this.memberIntegrl = memberIntegrl;
  }

}
