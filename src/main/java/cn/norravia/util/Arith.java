package cn.norravia.util;

import java.math.BigDecimal;

/**
 * 精确的浮点数运算(用BigDecimal避免double的精度误差)
 *
 */
public class Arith {

	private Arith() {
	}

	/** 精确的加法运算 */
	public static double add(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();
	}

	/** 精确的乘法运算 */
	public static double mul(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}
}
