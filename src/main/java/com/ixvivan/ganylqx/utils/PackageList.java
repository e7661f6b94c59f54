/*
 * Holds a response whose res is a list of packages, each with p_id, p_pic, p_name and p_price_vip
 * as strings; nothing here sets the fields, so unset values are null.
 */
package com.ixvivan.ganylqx.utils;

import java.util.List;

/**
 * 机构的套餐列表，res 是数组
 */
public class PackageList {
	private List<Res> res;
	public List<Res> getRes() {
		return res;
	}

	/**
	 * 一个套餐，p_price_vip 为数字文本，购买页再转成 double
	 */
	public static class Res {
		private String p_id;
		private String p_pic;
		private String p_name;
		private String p_price_vip;
		public String getP_id() {
			return p_id;
		}
		public String getP_pic() {
			return p_pic;
		}
		public String getP_name() {
			return p_name;
		}
		public String getP_price_vip() {
			return p_price_vip;
		}
	}
}
