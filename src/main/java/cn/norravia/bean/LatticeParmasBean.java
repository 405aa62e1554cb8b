/*
 * Write-only holder for the page number and page size of a goods list request.
 */
package cn.norravia.bean;

/**
 * 商品列表请求参数
 */
public class LatticeParmasBean {
	private int currentPage;
	private int pageSize;

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
