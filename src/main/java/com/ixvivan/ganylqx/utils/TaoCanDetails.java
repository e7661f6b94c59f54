/*
 * Holds one package detail from a response: res wraps a single record of a name, two prices and
 * four more text fields, read through getters only.
 */
package com.ixvivan.ganylqx.utils;

/**
 * 套餐详情
 */
public class TaoCanDetails {
	private Res res;
	public Res getRes() {
		return res;
	}

	/**
	 * res 是一条记录，p_price 为数字文本
	 */
	public static class Res {
		private String p_name;
		/**
		 * Prices stay text here; a reader that parses them gets NumberFormatException from an
		 * empty or non-numeric value.
		 */
		private String p_price;
		private String p_price_vip;
		private String p_ills;
		private String p_pros;
		private String p_painter;
		private String p_content;
		public String getP_name() {
			return p_name;
		}
		public String getP_price() {
			return p_price;
		}
		public String getP_price_vip() {
			return p_price_vip;
		}
		public String getP_ills() {
			return p_ills;
		}
		public String getP_pros() {
			return p_pros;
		}
		public String getP_painter() {
			return p_painter;
		}
		public String getP_content() {
			return p_content;
		}
	}
}
