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
			public void setP_u_pic(String p_u_pic) {
				this.p_u_pic = p_u_pic;
			}
			public String getP_desc() {
				return p_desc;
			}
			public void setP_desc(String p_desc) {
				this.p_desc = p_desc;
			}
			public String getP_date() {
				return p_date;
			}
			public void setP_date(String p_date) {
				this.p_date = p_date;
			}
			public String getP_grade() {
				return p_grade;
			}
			public void setP_grade(String p_grade) {
				this.p_grade = p_grade;
			}
		}
	}
}
