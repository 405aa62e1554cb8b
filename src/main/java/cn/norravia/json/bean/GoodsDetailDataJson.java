/*
 * Models a goods-detail response: an int code plus a list of GoodsDetailBean entries. Each entry
 * describes one item with text fields, a nullable Double price, a selectable quantity and a list
 * of carousel picture holders. The outer class carries only the code and the list; all item data
 * lives in the static nested bean, which in turn holds GoodsPicList entries.
 */
package cn.norravia.json.bean;

import java.util.List;

public class GoodsDetailDataJson {

  /**
   * 商品的具体的json数据格式类
   */

  private int RESULT_CODE;
  /**
   * Returned and replaced by reference, so changes made through the getter's list show up in this
   * object.
   */
  private List<GoodsDetailBean> RESULT_DATA;

  public int getRESULT_CODE() {
    return RESULT_CODE;
  }

  public void setRESULT_CODE(int rESULT_CODE) {
    RESULT_CODE = rESULT_CODE;
  }

  public List<GoodsDetailBean> getRESULT_DATA() {
    return RESULT_DATA;
  }

  public void setRESULT_DATA(List<GoodsDetailBean> rESULT_DATA) {
    RESULT_DATA = rESULT_DATA;
  }

  /**
   * Non-static inner class: each instance keeps a hidden reference to an enclosing
   * GoodsDetailDataJson and is created as outer.new GoodsPicList(pic).
   */
  public class GoodsPicList implements java.io.Serializable {
    private String carouselPic;

    public GoodsPicList() {

    }

    public GoodsPicList(String carouselPic) {
      this.carouselPic = carouselPic;
    }

    public String getCarouselPic() {
      return carouselPic;
    }

    public void setCarouselPic(String carouselPic) {
      this.carouselPic = carouselPic;
    }

  }

  /**
   * Static, so it can be created without any GoodsDetailDataJson instance, unlike GoodsPicList.
   */
  public static class GoodsDetailBean implements java.io.Serializable {
    private String goodsSpec;// 商品规格
    private String goodsStyle;// 商品风格
    private Integer goodsId;// 商品id
    /**
     * Public as well as exposed through getGoodsNumber and setGoodsNumber, so it can change
     * without passing through the setter; as an Integer it is null until set, not 0.
     */
    public Integer goodsNumber;// 商品页面标记所选个数
    private String warmPrompt;// 温馨提示
    private String discount;// 折扣
    private String goodsPic1;// 商品列表中的图片
    private String goodsSize;// 商品尺寸
    private String goodsPic2;// 商品详情页面中的图片
    /**
     * Freight and discount are Strings, so any total that combines them with goodsPrice needs
     * parsing first.
     */
    private String freight;// 邮费
    /**
     * Boxed Double, so it is null when absent, and unboxing it into a double would then throw
     * NullPointerException.
     */
    private Double goodsPrice;// 商品价格
    private String goodsDesc;// 商品描述
    private String goodsWeight;// 商品重量
    private String goodsName;// 商品名字
    private String goodsCapacity;// 商品容量
    private List<GoodsPicList> goodsPicList;// 轮播图片列表

    /**
     * Leaves every field null, including goodsNumber and goodsPrice.
     */
    public GoodsDetailBean() {

    }

    /**
     * Sixteen positional arguments in field order. Many neighbouring parameters are Strings, so
     * swapping two of them still compiles and silently stores values in the wrong fields.
     */
    public GoodsDetailBean(String goodsSpec, String goodsStyle, Integer goodsId, Integer goodsNumber,
        String warmPrompt, String discount, String goodsPic1, String goodsSize, String goodsPic2,
        String freight, Double goodsPrice, String goodsDesc, String goodsWeight, String goodsName,
        String goodsCapacity, List<GoodsPicList> goodsPicList) {
      this.goodsSpec = goodsSpec;
      this.goodsStyle = goodsStyle;
      this.goodsId = goodsId;
      this.goodsNumber = goodsNumber;
      this.warmPrompt = warmPrompt;
      this.discount = discount;
      this.goodsPic1 = goodsPic1;
      this.goodsSize = goodsSize;
      this.goodsPic2 = goodsPic2;
      this.freight = freight;
      this.goodsPrice = goodsPrice;
      this.goodsDesc = goodsDesc;
      this.goodsWeight = goodsWeight;
      this.goodsName = goodsName;
      this.goodsCapacity = goodsCapacity;
      this.goodsPicList = goodsPicList;
    }

    public String getGoodsSpec() {
      return goodsSpec;
    }

    public void setGoodsSpec(String goodsSpec) {
      this.goodsSpec = goodsSpec;
    }

    public String getGoodsStyle() {
      return goodsStyle;
    }

    public void setGoodsStyle(String goodsStyle) {
      this.goodsStyle = goodsStyle;
    }

    public Integer getGoodsId() {
      return goodsId;
    }

    public void setGoodsId(Integer goodsId) {
      this.goodsId = goodsId;
    }

    public Integer getGoodsNumber() {
      return goodsNumber;
    }

    public void setGoodsNumber(Integer goodsNumber) {
      this.goodsNumber = goodsNumber;
    }

    public String getWarmPrompt() {
      return warmPrompt;
    }

    public void setWarmPrompt(String warmPrompt) {
      this.warmPrompt = warmPrompt;
    }

    public String getDiscount() {
      return discount;
    }

    public void setDiscount(String discount) {
      this.discount = discount;
    }

    public String getGoodsPic1() {
      return goodsPic1;
    }

    public void setGoodsPic1(String goodsPic1) {
      this.goodsPic1 = goodsPic1;
    }

    public String getGoodsSize() {
      return goodsSize;
    }

    public void setGoodsSize(String goodsSize) {
      this.goodsSize = goodsSize;
    }

    public String getGoodsPic2() {
      return goodsPic2;
    }

    public void setGoodsPic2(String goodsPic2) {
      this.goodsPic2 = goodsPic2;
    }

    public String getFreight() {
      return freight;
    }

    public void setFreight(String freight) {
      this.freight = freight;
    }

    public Double getGoodsPrice() {
      return goodsPrice;
    }

    public void setGoodsPrice(Double goodsPrice) {
      this.goodsPrice = goodsPrice;
    }

    public String getGoodsDesc() {
      return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
      this.goodsDesc = goodsDesc;
    }

    public String getGoodsWeight() {
      return goodsWeight;
    }

    public void setGoodsWeight(String goodsWeight) {
      this.goodsWeight = goodsWeight;
    }

    public String getGoodsName() {
      return goodsName;
    }

    public void setGoodsName(String goodsName) {
      this.goodsName = goodsName;
    }

    public String getGoodsCapacity() {
      return goodsCapacity;
    }

    public void setGoodsCapacity(String goodsCapacity) {
      this.goodsCapacity = goodsCapacity;
    }

    public List<GoodsPicList> getGoodsPicList() {
      return goodsPicList;
    }

    /**
     * Stores the caller's list itself, so later edits to that list change this bean.
     */
    public void setGoodsPicList(List<GoodsPicList> goodsPicList) {
      this.goodsPicList = goodsPicList;
    }



  }
}
