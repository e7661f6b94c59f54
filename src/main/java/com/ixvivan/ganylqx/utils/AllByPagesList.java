/*
 * Response holder for one page of a listing. res wraps Listdates, and each entry carries an id,
 * title, picture address and date, all as strings and read only through getters.
 */
package com.ixvivan.ganylqx.utils;

import java.util.List;

/**
 * 健康管理、服务介绍的分页列表（专家、新闻、资讯等）
 */
public class AllByPagesList {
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
		 * 一条记录，n_id 为字符串，随 putExtra 传给详情页
		 */
		public static class ListDates {
			private String n_id;
			private String n_title;
			private String n_pic;
			private String n_date;
			public String getN_id() {
				return n_id;
			}
			public String getN_title() {
				return n_title;
			}
			public String getN_pic() {
				return n_pic;
			}
			public String getN_date() {
				return n_date;
			}
		}
	}
}
