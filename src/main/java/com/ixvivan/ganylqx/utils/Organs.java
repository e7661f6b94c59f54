/*
 * Holds one page of organisations from a response: res carries the list, and each entry is a set
 * of strings for id, picture, name and contact fields, read through getters only.
 */
package com.ixvivan.ganylqx.utils;

import java.util.List;

/**
 * 检测机构、体检机构（分页）
 */
public class Organs {
	private Res res;
	public Res getRes() {
		return res;
	}

	/**
	 * res 是一页数据，列表在 Listdates 中
	 */
	public static class Res {
		/**
		 * Null unless the response filled it, so code walking the list should check for that
		 * first.
		 */
		private List<ListDates> Listdates;
		public List<ListDates> getListdates() {
			return Listdates;
		}

		/**
		 * 一个机构，t_id 为字符串，随 putExtra 传给套餐页
		 */
		public static class ListDates {
			private String t_id;
			private String t_pic;
			private String t_name;
			private String t_tel;
			private String t_qq;
			private String t_weixin;
			private String t_website;
			public String getT_id() {
				return t_id;
			}
			public String getT_pic() {
				return t_pic;
			}
			public String getT_name() {
				return t_name;
			}
			public String getT_tel() {
				return t_tel;
			}
			public String getT_qq() {
				return t_qq;
			}
			public String getT_weixin() {
				return t_weixin;
			}
			public String getT_website() {
				return t_website;
			}
		}
	}
}
