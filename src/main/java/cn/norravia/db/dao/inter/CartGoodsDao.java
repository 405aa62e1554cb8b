package cn.norravia.db.dao.inter;

/**
 * 
 * 类描述: 购物车内容操作
 */
public interface CartGoodsDao<T> extends BaseDao<T> {
	//修改商品数量与价格(累加)
	public void update(Integer goodsId ,Integer goodsTotalNum,Double goodsTotalPrice);

	//修改数据(覆盖)
	public void updateById(Integer goodsId ,Integer goodsTotalNum,Double goodsTotalPrice);
	
	//只需要查询ID,不创建对象
	public boolean isGoodsExists(Integer goodsId);
}
