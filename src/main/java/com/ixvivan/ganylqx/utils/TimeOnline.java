/*
 * A mutable pair of strings, a time and its text, for one entry of a timeline.
 */
package com.ixvivan.ganylqx.utils;

/**
 * 物流时间线的一条：时间与内容
 */
public class TimeOnline {
	private String time;
	private String context;
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}
}
