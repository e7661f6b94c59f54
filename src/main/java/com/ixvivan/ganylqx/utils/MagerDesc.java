/*
 * Holds one detail record from a response: res wraps a single title, HTML body and picture, all
 * read through getters only.
 */
package com.ixvivan.ganylqx.utils;

/**
 * 专家/资讯详情
 */
public class MagerDesc {
	private Res res;
	public Res getRes() {
		return res;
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
		public String getN_desc() {
			return n_desc;
		}
		public String getN_pic() {
			return n_pic;
		}
	}
}
