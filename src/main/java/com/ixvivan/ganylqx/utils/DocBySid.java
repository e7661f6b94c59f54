/*
 * Response holder whose res lists the doctors of a subject, each with a d_id and a d_name string.
 */
package com.ixvivan.ganylqx.utils;

import java.util.List;

/**
 * 预约：科目下的医生，res 是数组
 */
public class DocBySid {
	private List<Res> res;
	public List<Res> getRes() {
		return res;
	}

	/**
	 * 一位医生
	 */
	public static class Res {
		private String d_id;
		private String d_name;
		public String getD_id() {
			return d_id;
		}
		public String getD_name() {
			return d_name;
		}
	}
}
