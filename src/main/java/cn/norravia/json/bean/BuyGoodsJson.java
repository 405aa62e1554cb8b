/*
 * Wraps a single public list of AppOrderPayParmas.GoodsBean entries.
 */
package cn.norravia.json.bean;

import cn.norravia.bean.AppOrderPayParmas;

import java.util.List;

/**
 * 购买商品的时候传递的json
 * 
 */
public class BuyGoodsJson {


  public List<AppOrderPayParmas.GoodsBean> goodsList;

}
