/*
 * A province record with an id and a name, filled through its setters.
 */
package com.ixvivan.ganylqx.quickList;

/**
 * 省份：p_id 作为 "p_id" 传给城市列表，p_name 为省名
 */
public class AllProvice {
	private String p_id;
	private String p_name;
	public String getP_id() {
		return p_id;
	}
	public void setP_id(String p_id) {
		this.p_id = p_id;
	}
	public String getP_name() {
		return p_name;
	}
	public void setP_name(String p_name) {
		this.p_name = p_name;
	}
}
