package cn.norravia.util;

/**
 * 常量: 各列表当前请求的页码
 */
public class Constants {
	public static int LATTICE_CURRENT_PAGE = 1;
	public static int COUPON_CURRENT_PAGE = 1;
	public static int ORDERS_CURRENT_PAGE = 1;
	public static int MESSAGE_CURRENT_PAGE = 1;
	public static int EXCODE_CURRENT_PAGE = 1;
}
