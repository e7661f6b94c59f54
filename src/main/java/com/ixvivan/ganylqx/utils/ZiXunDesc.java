/*
 * Holds one detail record from a response: res wraps a single title, date text and HTML body, read
 * through getters only.
 */
package com.ixvivan.ganylqx.utils;

/**
 * 资讯、展会、加盟的详情
 */
public class ZiXunDesc {
	private Res res;
	public Res getRes() {
		return res;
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
		public String getI_date() {
			return i_date;
		}
		public String getI_desc() {
			return i_desc;
		}
	}
}
