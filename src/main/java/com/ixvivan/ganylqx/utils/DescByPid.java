/*
 * Response holder for one product's details: its fields as strings, a description, and a list of
 * picture addresses.
 */
package com.ixvivan.ganylqx.utils;

import java.util.List;

/**
 * 商品详情
 */
public class DescByPid {
	private Res res;
	public Res getRes() {
		return res;
	}

	/**
	 * res 是一件商品，p_pic_show 为轮播图片地址
	 */
	public static class Res {
		private String p_id;
		private String p_pic;
		private String p_title;
		private String p_price;
		private String p_brand;
		private String p_unit;
		private String p_jifen;
		private String p_weight;
		private String p_desc;
		/**
		 * A list of image addresses, unlike the single p_pic string; it stays null when the
		 * response has no such list.
		 */
		private List<String> p_pic_show;
		public String getP_id() {
			return p_id;
		}
		public String getP_pic() {
			return p_pic;
		}
		public String getP_title() {
			return p_title;
		}
		public String getP_price() {
			return p_price;
		}
		public String getP_brand() {
			return p_brand;
		}
		public String getP_unit() {
			return p_unit;
		}
		public String getP_jifen() {
			return p_jifen;
		}
		public String getP_weight() {
			return p_weight;
		}
		public String getP_desc() {
			return p_desc;
		}
		public List<String> getP_pic_show() {
			return p_pic_show;
		}
	}
}
