package com.ixvivan.ganylqx.utils;

/**
 * 专家/资讯详情
 */
public class MagerDesc {
	private Res res;
	public Res getRes() {
		return res;
	}
	public void setRes(Res res) {
		this.res = res;
	}

	/**
	 * res 是一条记录，n_desc 为 HTML
	 */
	public static class Res {
		private String n_title;
		private String n_desc;
		private String n_pic;
		public String getN_title() {
			return n_title;
		}
		public void setN_title(String n_title) {
			this.n_title = n_title;
		}
		public String getN_desc() {
			return n_desc;
		}
		public void setN_desc(String n_desc) {
			this.n_desc = n_desc;
		}
		public String getN_pic() {
			return n_pic;
		}
		public void setN_pic(String n_pic) {
			this.n_pic = n_pic;
		}
	}
}
