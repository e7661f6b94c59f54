/*
 * Response holder for a page of products. res contains Listdates, and each entry carries id,
 * picture, title, price, brand, unit, jifen and weight, all as strings.
 */
package com.ixvivan.ganylqx.utils;

import java.util.List;

/**
 * 全部商品（分页）
 */
public class AllPros {
	private Res res;
	public Res getRes() {
		return res;
	}

	/**
	 * res 是一页数据，列表在 Listdates 中
	 */
	public static class Res {
		private List<ListDates> Listdates;
		public List<ListDates> getListdates() {
			return Listdates;
		}

		/**
		 * 一件商品，p_id 和价格都是字符串
		 */
		public static class ListDates {
			private String p_id;
			private String p_pic;
			private String p_title;
			/**
			 * Price is stored as text, so it must be parsed before any arithmetic.
			 */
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
