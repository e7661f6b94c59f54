/*
 * Holds a response whose res is a list of entries, each an s_id and s_name pair of strings.
 */
package com.ixvivan.ganylqx.utils;

import java.util.List;

/**
 * 预约：科室下的科目，res 是数组
 */
public class SubjectByOid {
	private List<Res> res;
	public List<Res> getRes() {
		return res;
	}

	/**
	 * 一个科目
	 */
	public static class Res {
		private String s_id;
		private String s_name;
		public String getS_id() {
			return s_id;
		}
		public String getS_name() {
			return s_name;
		}
	}
}
