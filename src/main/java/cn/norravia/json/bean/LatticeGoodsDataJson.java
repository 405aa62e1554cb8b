/*
 * Public fields hold a nullable Integer code and a list of inner-class goods entries, each with an
 * id, a name, a Float price, a summary, two pictures and a sort value.
 */
package cn.norravia.json.bean;

import java.util.List;

/**
 * 格子商品的返回数据
 * 
 */
public class LatticeGoodsDataJson {

  public Integer RESULT_CODE;
  public List<LatticeGoodsBean> RESULT_DATA;

  public class LatticeGoodsBean {
    public Integer goodsId;
    public String goodsName;
    public Float goodsPrice;
    public String synopsis;// 商品摘要
    public String goodsPic1;
    public String goodsPic2;
    public Integer goodsSort;

    /**
     * Prints all seven fields, though not in declaration order: the price and the summary come
     * before the name.
     */
    @Override
    public String toString() {
      return "LatticeGoodsBean [goodsId=" + goodsId + ", goodsPrice=" + goodsPrice + ", synopsis="
          + synopsis + ", goodsName=" + goodsName + ", goodsPic1=" + goodsPic1 + ", goodsPic2="
          + goodsPic2 + ", goodsSort=" + goodsSort + "]";
    }


  }



}
