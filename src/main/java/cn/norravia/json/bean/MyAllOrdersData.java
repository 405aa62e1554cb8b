/*
 * Public-field record of one order: its goods lines in AppConsumeRecordListMap plus delivery,
 * money and number fields. The outer toString prints the list by calling each OrderGoodsInfos
 * entry's toString.
 */
package cn.norravia.json.bean;

import java.util.List;

/**
 * 获取我的所有订单的实体类
 * 
 * goodsAmount 商品数量 goodsId 商品Id consumeRecordId 消费记录id goodsPic1 商品图片 goodsPrice
 * 商品价格 goodsName 商品名称
 * 
 */
public class MyAllOrdersData {
  public List<OrderGoodsInfos> AppConsumeRecordListMap;
  public String dispatchType;
  public String expressNumber;
  /**
   * Money values are nullable Doubles; freight and consumeMoney are stored separately, and no code
   * here derives one from the other.
   */
  public Double consumeMoney;// 总消费价格
  public String consumeOrder;
  public String consumeOrderId;
  public String consumeNumber;// 消费订单号
  public Double freight;// 物流费
  public String payNumber;// 支付号

  public class OrderGoodsInfos {
    public String goodsDesc;
    public Integer goodsId;
    public String goodsPic1;
    /**
     * Primitive int, so it reads 0 when absent, while the boxed goodsId and goodsPrice read null.
     */
    public int goodsAmount;
    public Double goodsPrice;
    public String consumeRecordId;
    public String goodsName;
    public String cdkey;

    /**
     * Prints six of the eight fields, leaving out goodsDesc and cdkey.
     */
    @Override
    public String toString() {
      return "OrderGoodsInfos [goodsId=" + goodsId + ", goodsPic1=" + goodsPic1 + ", goodsAmount="
          + goodsAmount + ", goodsPrice=" + goodsPrice + ", consumeRecordId=" + consumeRecordId
          + ", goodsName=" + goodsName + "]";
    }

  }

  @Override
  public String toString() {
    return "MyAllOrdersData [AppConsumeRecordListMap=" + AppConsumeRecordListMap
        + ", dispatchType=" + dispatchType + ", expressNumber=" + expressNumber + ", consumeMoney="
        + consumeMoney + ", consumeOrder=" + consumeOrder + ", consumeOrderId=" + consumeOrderId
        + ", consumeNumber=" + consumeNumber + ", freight=" + freight + ", payNumber=" + payNumber
        + "]";
  }


}
