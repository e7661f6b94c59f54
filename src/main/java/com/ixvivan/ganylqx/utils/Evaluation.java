/*
 * Response holder for one page of reviews. Each entry in Listdates carries the reviewer's picture,
 * text, date and grade, all as strings.
 */
package com.ixvivan.ganylqx.utils;

import java.util.List;

/**
 * 评价列表
 */
public class Evaluation {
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
		 * 一条评价，p_grade 为字符串（可能为空），用时再转成 float
		 */
		public static class ListDates {
			private String p_u_pic;
			private String p_desc;
			private String p_date;
			private String p_grade;
			public String getP_u_pic() {
				return p_u_pic;
			}
			public String getP_desc() {
				return p_desc;
			}
			public String getP_date() {
				return p_date;
			}
			public String getP_grade() {
				return p_grade;
			}
		}
	}
}
