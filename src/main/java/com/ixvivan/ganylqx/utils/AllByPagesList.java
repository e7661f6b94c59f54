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
	public void setRes(Res res) {
		this.res = res;
	}

	/**
	 * res 是一页数据，列表在 Listdates 中
	 */
	public static class Res {
		private List<ListDates> Listdates;
		public List<ListDates> getListdates() {
			return Listdates;
		}
		public void setListdates(List<ListDates> listdates) {
			Listdates = listdates;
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
			public void setN_id(String n_id) {
				this.n_id = n_id;
			}
			public String getN_title() {
				return n_title;
			}
			public void setN_title(String n_title) {
				this.n_title = n_title;
			}
			public String getN_pic() {
				return n_pic;
			}
			public void setN_pic(String n_pic) {
				this.n_pic = n_pic;
			}
			public String getN_date() {
				return n_date;
			}
			public void setN_date(String n_date) {
				this.n_date = n_date;
			}
		}
	}
}
