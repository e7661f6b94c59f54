/*
 * Holds one paged result in the same shape as AllList: a state string and a Res with paging
 * strings and a ListDate list. It is a separate type with its own ListDate, so rows of one cannot
 * be stored in the other's list even though their fields match.
 */
package com.ixvivan.ganylqx.utils;

import java.util.List;

/**
 * 我的订单代发货
 */
public class DaiFaHuo {
	/**
	 * Raw text; nothing in this class reads or checks it.
	 */
	private String state;
	private Res res;
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public Res getRes() {
		return res;
	}
	public void setRes(Res res) {
		this.res = res;
	}

	public static class Res {
		/**
		 * Page values are kept as text; parse them before comparing or adding, since "10" sorts
		 * before "9" as a String.
		 */
		private String pageNums;
		private List<ListDate> Listdates;
		private String totalCount;
		private String pageSize;

		public List<ListDate> getListdates() {
			return Listdates;
		}
		public void setListdates(List<ListDate> listdates) {
			// Stores the caller's list itself, so later changes to that list show through
			// getListdates.
			Listdates = listdates;
		}
		public String getPageNums() {
			return pageNums;
		}
		public void setPageNums(String pageNums) {
			this.pageNums = pageNums;
		}
		public String getTotalCount() {
			return totalCount;
		}
		public void setTotalCount(String totalCount) {
			this.totalCount = totalCount;
		}
		public String getPageSize() {
			return pageSize;
		}
		public void setPageSize(String pageSize) {
			this.pageSize = pageSize;
		}

		/**
		 * Ten String fields per row, all null until set; o_price stays text, so totals need
		 * parsing.
		 */
		public static class ListDate {
			private String o_id;
			private String o_price;
			private String p_title;
			private String o_u_id;
			private String o_date;
			private String p_pic;
			private String o_send;
			private String o_state;
			private String o_code;
			private String p_id;

			public String getO_id() {
				return o_id;
			}
			public void setO_id(String o_id) {
				this.o_id = o_id;
			}
			public String getO_price() {
				return o_price;
			}
			public void setO_price(String o_price) {
				this.o_price = o_price;
			}
			public String getP_title() {
				return p_title;
			}
			public void setP_title(String p_title) {
				this.p_title = p_title;
			}
			public String getO_u_id() {
				return o_u_id;
			}
			public void setO_u_id(String o_u_id) {
				this.o_u_id = o_u_id;
			}
			public String getO_date() {
				return o_date;
			}
			public void setO_date(String o_date) {
				this.o_date = o_date;
			}
			public String getP_pic() {
				return p_pic;
			}
			public void setP_pic(String p_pic) {
				this.p_pic = p_pic;
			}
			public String getO_send() {
				return o_send;
			}
			public void setO_send(String o_send) {
				this.o_send = o_send;
			}
			public String getO_state() {
				return o_state;
			}
			public void setO_state(String o_state) {
				this.o_state = o_state;
			}
			public String getO_code() {
				return o_code;
			}
			public void setO_code(String o_code) {
				this.o_code = o_code;
			}
			public String getP_id() {
				return p_id;
			}
			public void setP_id(String p_id) {
				this.p_id = p_id;
			}

		}
	}
}
