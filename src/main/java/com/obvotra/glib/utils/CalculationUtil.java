/*
 * Does arithmetic on numbers given and returned as strings, using BigDecimal. Each operation has
 * short overloads that forward to a full form taking a scale and a rounding mode. add, subtract
 * and multiply parse the strings straight into BigDecimal and return its string form. compareTo,
 * divide and getMin parse through double first, and divide and getMin return a Double's string
 * form.
 */
package com.obvotra.glib.utils;

import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CalculationUtil {

	/**
	 * 获取两个数之和
	 */
	public static String add(String v1,String v2){
		// Passing roundingMode 0 skips setScale, so the two-argument form returns the exact sum.
		return add(v1, v2, 0, 0);
	}
	
	/**
	 * 获取两个数之和
	 */
	public static String add(String v1,String v2 ,int scale)
	{
		// The three-argument form always rounds half-up, e.g. add("1.005","0.001",2) computes
		// 1.006 and returns "1.01".
		return add(v1, v2, scale, BigDecimal.ROUND_HALF_UP);
	}
	/**
	 * 获取两个数之和
	 */
	public static String add(String v1,String v2,int scale,int roundingMode){
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		BigDecimal b3 = b1.add(b2);
		// A roundingMode of 0 equals ROUND_UP, but here 0 means "do not round", so ROUND_UP can
		// never be requested and the unrounded result is returned.
		if(roundingMode!=0){
			b3 = b3.setScale(scale,roundingMode);
		}
		return b3.toString();
	}

	/**
	 * 比较金额大小
	 */
	public static int compareTo(String v0,String v1,int scale,int roundingMode){
		// Both strings pass through double, so each BigDecimal holds the double's binary value,
		// not the decimal text.
		BigDecimal b1 = new BigDecimal(Double.valueOf(v0));
		BigDecimal b2 = new BigDecimal(Double.valueOf(v1));
		BigDecimal b3 = b1.subtract(b2);
		// Rounding the difference lets near-equal values compare equal:
		// compareTo("1.004","1",2,ROUND_HALF_UP) rounds about 0.004 to 0.00 and returns 0.
		if(roundingMode!=0){
			b3 = b3.setScale(scale,roundingMode);
		}
		// Returns -1, 0 or 1 as v0 is below, equal to or above v1.
		return b3.compareTo(BigDecimal.ZERO);
	}
	
	
	
	/**
	 * 除法
	 */
	public static String divide(String v1,String v2) throws IllegalAccessException{
		return divide(v1, v2, 0,null);
	}
	/**
	 * 除法
	 */
	public static String divide(String v1,String v2,int scale) throws IllegalAccessException{
		return divide(v1, v2, scale, RoundingMode.HALF_UP);
	}
	/**
	 * 除法
	 */
	public static String divide(String v1,String v2,int scale,RoundingMode roundingMode) throws IllegalAccessException{
		if(scale < 0) throw new IllegalAccessException("精确度不能小于0");
		BigDecimal b1 = new BigDecimal(Double.valueOf(v1));
		BigDecimal b2 = new BigDecimal(Double.valueOf(v2));
		if(roundingMode != null){
			// The quotient goes through double, so divide("10","3",2) gives "3.33", while a
			// quotient of 3.30 prints as "3.3".
			return new Double(b1.divide(b2,scale,roundingMode).doubleValue()).toString();
		}
		// Exact division throws ArithmeticException when the quotient does not terminate, as with
		// 1 divided by 3, and also on a zero divisor.
		return new Double(b1.divide(b2).doubleValue()).toString();
	}
	
	/**
	 * 两个数中取大数
	 */
	public static String getMax(String v0,String v1){
		float f1= Float.parseFloat(v0);
		float f2= Float.parseFloat(v1);
		Logger.e(f1+"----"+f2);
		// A tie returns v0, and the chosen input string comes back unchanged, so getMax("2.0","2")
		// gives "2.0".
		return f1>=f2?v0:v1;
		
	}
	
	/**
	 * 两个数中取小数
	 */
	public static String getMin(String v0,String v1){
		BigDecimal b1 = new BigDecimal(Double.valueOf(v0));
		BigDecimal b2 = new BigDecimal(Double.valueOf(v1));
		// The result is reformatted by Double, so getMin("3","5") returns "3.0".
		return new Double(b1.min(b2).doubleValue()).toString();
	}
	
	/**
	 * 乘法
	 */
	public static String multiply(String v1,String v2){
		return multiply(v1, v2, 0, 0);
	}
	/**
	 * 乘法
	 */
	public static String multiply(String v1,String v2 ,int scale){
		// e.g. multiply("1.005","2",2) computes 2.010 and returns "2.01".
		return multiply(v1, v2, scale, BigDecimal.ROUND_HALF_UP);
	}
	/**
	 * 乘法
	 */
	public static String multiply(String v1,String v2,int scale,int roundingMode){
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		BigDecimal b3 = b1.multiply(b2);
		if(roundingMode != 0){
			b3 = b3.setScale(scale, roundingMode);
		}
		return b3.toString();
	}
	
	
	
	/**
	 * 减法
	 */
	public static String subtract(String v1,String v2){
		return subtract(v1, v2, 0, 0);
	}
	/**
	 * 减法
	 * @param v1 被减数
	 * @param v2 减数
	 */
	public static String subtract(String v1,String v2,int scale){
		// e.g. subtract("5","3.456",2) computes 1.544 and returns "1.54".
		return subtract(v1, v2, scale,BigDecimal.ROUND_HALF_UP);
	}
	/**
	 * 减法
	 * @param v1 被减数
	 * @param v2 减数
	 */
	public static String subtract(String v1,String v2,int scale,int roundingMode){
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		BigDecimal b3 = b1.subtract(b2);
		if(roundingMode != 0){
			b3 = b3.setScale(scale, roundingMode);
		}
		return b3.toString();
	}
	
	
	
}
