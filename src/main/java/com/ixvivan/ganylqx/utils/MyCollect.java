/*
 * Holds one page of collected products from a response: res carries the list, and each entry is
 * eight strings read through getters. No field has a setter, so values come only from whatever
 * fills the private fields.
 */
package com.ixvivan.ganylqx.utils;

import java.util.List;

/**
 * 我的收藏（分页）
 */
public class MyCollect {
	private Res res;
	public Res getRes() {
		return res;
	}

	/**
	 * res 是一页数据，列表在 Listdates 中
	 */
	public static class Res {
		/**
		 * Stays null when nothing filled it, so callers check it before iterating.
		 */
		private List<ListDate> Listdates;
		public List<ListDate> getListdates() {
			return Listdates;
		}

		/**
		 * 一件收藏的商品，p_price 为字符串，直接 setText
		 */
		public static class ListDate {
			private String p_id;
			private String p_pic;
			private String p_title;
			private String p_price;
			private String p_brand;
			private String p_unit;
			private String p_jifen;
			private String p_weight;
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
		}
	}
}
