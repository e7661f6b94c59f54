/*
 * Holds one paged result of ListDate entries plus a state string; unlike AllList, its Res also
 * carries pageCurrent. Each ListDate pairs fields such as p_desc and the p_grade_ values with
 * u_name, u_pic and p_u_id, all plain text set and read through accessors without checks.
 */
package com.ixvivan.ganylqx.utils;

import java.util.List;

public class GetPingLun {
	/**
	 * Raw text, not interpreted here.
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
		private String pageNums;
		private List<ListDate> Listdates;
		private String totalCount;
		/**
		 * Only GetPingLun, GuangGao and News carry pageCurrent among these types; like the other
		 * paging fields it is text.
		 */
		private String pageCurrent;
		private String pageSize;

		public List<ListDate> getListdates() {
			return Listdates;
		}

		public void setListdates(List<ListDate> listdates) {
			// Keeps the caller's list itself; the field's capital L keeps it distinct from the
			// parameter in Java.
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
		 * One entry; every field is null until set.
		 */
		public static class ListDate {
			private String p_desc;
			/**
			 * The three p_grade_ fields are Strings, so any score math must parse them first and
			 * handle null.
			 */
			private String p_grade_attitude;
			private String p_grade_desc;
			private String p_u_id;
			private String u_pic;
			private String p_pro_id;
			private String p_grade_dist;
			private String p_date;
			/**
			 * p_id, p_pro_id and p_u_id are separate ids stored as given; nothing links or checks
			 * them here.
			 */
			private String p_id;
			private String u_name;

			public String getP_desc() {
				return p_desc;
			}

			public void setP_desc(String p_desc) {
				this.p_desc = p_desc;
			}

			public String getP_grade_attitude() {
				return p_grade_attitude;
			}

			public void setP_grade_attitude(String p_grade_attitude) {
				this.p_grade_attitude = p_grade_attitude;
			}

			public String getP_grade_desc() {
				return p_grade_desc;
			}

			public void setP_grade_desc(String p_grade_desc) {
				this.p_grade_desc = p_grade_desc;
			}

			public String getP_u_id() {
				return p_u_id;
			}

			public void setP_u_id(String p_u_id) {
				this.p_u_id = p_u_id;
			}

			public String getU_pic() {
				return u_pic;
			}

			public void setU_pic(String u_pic) {
				this.u_pic = u_pic;
			}

			public String getP_pro_id() {
				return p_pro_id;
			}

			public void setP_pro_id(String p_pro_id) {
				this.p_pro_id = p_pro_id;
			}

			public String getP_grade_dist() {
				return p_grade_dist;
			}

			public void setP_grade_dist(String p_grade_dist) {
				this.p_grade_dist = p_grade_dist;
			}

			public String getP_date() {
				return p_date;
			}

			public void setP_date(String p_date) {
				this.p_date = p_date;
			}

			public String getP_id() {
				return p_id;
			}

			public void setP_id(String p_id) {
				this.p_id = p_id;
			}

			public String getU_name() {
				return u_name;
			}

			public void setU_name(String u_name) {
				this.u_name = u_name;
			}

		}
	}
}
