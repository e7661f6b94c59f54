/*
 * Holds one paged result of ListDate entries plus a state string, with the same paging fields as
 * GetPingLun. Each entry's seven a_ fields are stored and returned as given, with no parsing or
 * checks.
 */
package com.ixvivan.ganylqx.utils;

import java.util.List;

/**
 * 广告类
 */
public class GuangGao {
	/**
	 * Raw text; this class never reads it.
	 */
	private String state;

	private Res res;

	public Res getRes() {
		return res;
	}

	public void setRes(Res res) {
		this.res = res;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Paging values, pageCurrent included, are Strings and stay null until set; parse them before
	 * arithmetic.
	 */
	public static class Res {
		private String pageNums;
		private List<ListDate> Listdates;
		private String totalCount;
		private String pageCurrent;
		private String pageSize;

		public List<ListDate> getListdates() {
			// Returns the stored list, not a copy; null until setListdates runs.
			return Listdates;
		}

		public void setListdates(List<ListDate> listdates) {
			// The capital-L field name differs from the lowercase parameter, so this bare
			// assignment sets the field.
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

		public String getPageCurrent() {
			return pageCurrent;
		}

		public void setPageCurrent(String pageCurrent) {
			this.pageCurrent = pageCurrent;
		}

		public String getPageSize() {
			return pageSize;
		}

		public void setPageSize(String pageSize) {
			this.pageSize = pageSize;
		}

		/**
		 * a_price and a_date are text, so sorting or summing entries needs parsing; a_type is text
		 * as well.
		 */
		public static class ListDate {
			private String a_id;
			private String a_desc;
			private String a_date;
			private String a_pic;
			private String a_price;
			private String a_title;
			private String a_type;

			public String getA_title() {
				return a_title;
			}

			public void setA_title(String a_title) {
				this.a_title = a_title;
			}

			public String getA_date() {
				return a_date;
			}

			public void setA_date(String a_date) {
				this.a_date = a_date;
			}

			public String getA_price() {
				return a_price;
			}

			public void setA_price(String a_price) {
				this.a_price = a_price;
			}

			public String getA_id() {
				return a_id;
			}

			public void setA_id(String a_id) {
				this.a_id = a_id;
			}

			public String getA_pic() {
				return a_pic;
			}

			public void setA_pic(String a_pic) {
				this.a_pic = a_pic;
			}

			public String getA_type() {
				return a_type;
			}

			public void setA_type(String a_type) {
				this.a_type = a_type;
			}

			public String getA_desc() {
				return a_desc;
			}

			public void setA_desc(String a_desc) {
				this.a_desc = a_desc;
			}

		}
	}
}
