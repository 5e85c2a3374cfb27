/*
 * Passes doubles through Double.toString before BigDecimal, so 0.1 is read as 0.1 and not as its
 * binary expansion.
 */
package com.fentenix.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的十进制运算, 避免 double 的舍入误差
 */
public class ArithUtil {
	// 除法保留的小数位数
	private static final int DIV_SCALE = 10;

	public static double multiply(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double divide(double v1, double v2) {
		// Rounds half-up at 10 places, e.g. 1 / 3 gives 0.3333333333; a zero divisor throws
		// ArithmeticException.
		return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), DIV_SCALE,
				RoundingMode.HALF_UP).doubleValue();
	}
}
