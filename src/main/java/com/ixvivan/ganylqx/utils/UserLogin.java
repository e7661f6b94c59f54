/*
 * A mutable holder for two strings, state and res, filled through setters and read back through
 * getters.
 */
package com.ixvivan.ganylqx.utils;

/**
 * 登录结果：state 与 res 由调用方从返回的 JSON 中取出后填入
 */
public class UserLogin {
	private String state;
	private String res;
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getRes() {
		return res;
	}
	public void setRes(String res) {
		this.res = res;
	}
}
