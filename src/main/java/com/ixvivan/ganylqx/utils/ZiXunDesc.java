package com.ixvivan.ganylqx.utils;

/**
 * 资讯、展会、加盟的详情
 */
public class ZiXunDesc {
	private Res res;
	public Res getRes() {
		return res;
	}
	public void setRes(Res res) {
		this.res = res;
	}

	/**
	 * res 是一条记录，i_desc 为 HTML
	 */
	public static class Res {
		private String i_title;
		private String i_date;
		private String i_desc;
		public String getI_title() {
			return i_title;
		}
		public void setI_title(String i_title) {
			this.i_title = i_title;
		}
		public String getI_date() {
			return i_date;
		}
		public void setI_date(String i_date) {
			this.i_date = i_date;
		}
		public String getI_desc() {
			return i_desc;
		}
		public void setI_desc(String i_desc) {
			this.i_desc = i_desc;
		}
	}
}
