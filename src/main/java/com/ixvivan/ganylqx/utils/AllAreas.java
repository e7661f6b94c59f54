/*
 * Plain holder for a state string and the x_s_id, x_name and x_id strings; each setter stores its
 * value unchanged, and every field stays null until set.
 */
package com.ixvivan.ganylqx.utils;

public class AllAreas {
	private String state;
	
	private String x_s_id;
	
	private String x_name;
	
	
	private String x_id;

	
	
	

	public String getX_s_id() {
		return x_s_id;
	}

	public void setX_s_id(String x_s_id) {
		this.x_s_id = x_s_id;
	}

	public String getX_name() {
		return x_name;
	}

	public void setX_name(String x_name) {
		this.x_name = x_name;
	}

	public String getX_id() {
		return x_id;
	}

	public void setX_id(String x_id) {
		this.x_id = x_id;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
	
	
}
