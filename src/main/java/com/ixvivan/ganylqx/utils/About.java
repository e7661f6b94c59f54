/*
 * Holds a state string and one nested Res record whose seven string fields describe a single
 * entry. Values go in through the setters and come out through the getters unchanged, with no
 * parsing or checks, so any field reads as null until it is set.
 */
package com.ixvivan.ganylqx.utils;

/**
 * 关于
 */
public class About {
	private String state;

	private Res res;

	public Res getRes() {
		return res;
	}

	public void setRes(Res res) {
		this.res = res;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Res is one flat record rather than a paged list, so getRes gives the entry itself; every
	 * field is plain text, a_tel included.
	 */
	public static class Res {
		private String a_title;

		private String a_tel;

		private String a_id;

		private String a_support;

		private String a_uname;

		private String a_desc;

		private String a_website;    //网址

		public String getA_title() {
			return a_title;
		}

		public void setA_title(String a_title) {
			this.a_title = a_title;
		}

		public String getA_tel() {
			return a_tel;
		}

		public void setA_tel(String a_tel) {
			this.a_tel = a_tel;
		}

		public String getA_id() {
			return a_id;
		}

		public void setA_id(String a_id) {
			this.a_id = a_id;
		}

		public String getA_support() {
			return a_support;
		}

		public void setA_support(String a_support) {
			this.a_support = a_support;
		}

		public String getA_uname() {
			return a_uname;
		}

		public void setA_uname(String a_uname) {
			this.a_uname = a_uname;
		}

		public String getA_desc() {
			return a_desc;
		}

		public void setA_desc(String a_desc) {
			this.a_desc = a_desc;
		}

		public String getA_website() {
			return a_website;
		}

		public void setA_website(String a_website) {
			this.a_website = a_website;
		}
	}
}
