package cn.norravia.db.dao.inter;

import java.util.List;

/**
 * 
 * 类描述: 提供公共的一些操作
 */
public interface BaseDao<T>{
	//插入
	public void intsert(T bean);
	
	//修改
	public void update();
	
	//根据id插叙信息
	public T findObjectById(Integer id);
	
	//根据id删除信息
	public void deleteObjectById(Integer id);
	
	//查询所有的信息
	public List<T> queryAllObjs();
}
