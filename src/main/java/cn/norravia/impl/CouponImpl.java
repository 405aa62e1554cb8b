/*
 * Single-method callback that hands a coupon result string to its implementer.
 */
package cn.norravia.impl;

public interface CouponImpl {
    void getCouponResult(String result);
}
