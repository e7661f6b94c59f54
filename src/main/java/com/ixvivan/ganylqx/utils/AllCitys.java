/*
 * City record with a name, an id and the parent province id. Its setters fill it one field at a
 * time.
 */
package com.ixvivan.ganylqx.utils;

/**
 * 城市，由调用方逐项填入；s_p_id 为所属省份的 p_id
 */
public class AllCitys {
	private String s_name;
	private String s_id;
	private String s_p_id;
	public String getS_name() {
		return s_name;
	}
	public void setS_name(String s_name) {
		this.s_name = s_name;
	}
	public String getS_id() {
		return s_id;
	}
	public void setS_id(String s_id) {
		this.s_id = s_id;
	}
	public void setS_p_id(String s_p_id) {
		this.s_p_id = s_p_id;
	}
}
