package cn.norravia.ui.widget;

/** 刷新滚动view的接口 */
public interface Pullable {
	/**
	 * 判断是否可以下拉，如果不需要下拉功能可以直接写false
	 * <p>
	 * 实现类修改成自己的逻辑
	 * 
	 * @return true如果可以下拉否则返回false
	 */
	boolean canPullDown();
}
