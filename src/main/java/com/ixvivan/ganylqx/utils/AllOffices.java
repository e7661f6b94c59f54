/*
 * Response holder whose res is a list of departments, each with an o_id and o_name string.
 */
package com.ixvivan.ganylqx.utils;

import java.util.List;

/**
 * 预约：全部科室，res 是数组
 */
public class AllOffices {
	private List<Res> res;
	public List<Res> getRes() {
		return res;
	}

	/**
	 * 一个科室
	 */
	public static class Res {
		private String o_id;
		private String o_name;
		public String getO_id() {
			return o_id;
		}
		public String getO_name() {
			return o_name;
		}
	}
}
