/*
 * Holds the details of one record: a state string and a single Res, not a paged list, whose 25
 * String fields cover ids, price, o_state, o_send and the _get and _send contact sets. Every value
 * passes through setters and getters unchanged, with no parsing, checks or links between fields,
 * so a field reads null until set.
 */
package com.ixvivan.ganylqx.utils;

public class ListDetails {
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
	 * Flat record; its fields overlap AllList.Res.ListDate, such as o_id, o_price and p_pic, but
	 * the types are unrelated, so converting a row means copying it field by field.
	 */
	public static class Res {
		private String o_city_get;
		private String o_dist_type;
		/**
		 * o_code and o_code_get are distinct fields with their own accessors.
		 */
		private String o_code;
		private String p_title;
		/**
		 * The qq, phone, tel and name fields each come as a _get and a _send pair; setting one
		 * side never changes the other.
		 */
		private String o_qq_get;
		private String o_u_id;
		private String o_phone_get;
		private String o_date;
		/**
		 * o_p_id sits beside p_title and p_pic, but nothing here ties them together.
		 */
		private String o_p_id;
		/**
		 * o_current_mill is kept as text; parse it before any number math, and expect null until
		 * set.
		 */
		private String o_current_mill;
		/**
		 * o_pay_type and o_dist_type are free text; no set of allowed values is enforced here.
		 */
		private String o_pay_type;
		private String o_province_get;
		private String p_pic;
		private String o_id;
		/**
		 * o_price is text, so sums or comparisons need parsing first.
		 */
		private String o_price;
		private String o_qq_send;
		private String o_tel_send;
		private String o_name_send;
		private String o_send;
		private String o_name_get;
		private String o_tel_get;
		/**
		 * o_state and o_send are plain strings; any test of them compares text.
		 */
		private String o_state;
		private String o_code_get;
		private String o_message_get;
		private String o_phone_send;

		/**
		 * Accessors follow a different order than the field declarations; each still reads and
		 * writes only its own field.
		 */
		public String getO_id() {
			return o_id;
		}

		public void setO_id(String o_id) {
			this.o_id = o_id;
		}

		public String getO_dist_type() {
			return o_dist_type;
		}

		public void setO_dist_type(String o_dist_type) {
			this.o_dist_type = o_dist_type;
		}

		public String getO_date() {
			return o_date;
		}

		public void setO_date(String o_date) {
			this.o_date = o_date;
		}

		public String getO_pay_type() {
			return o_pay_type;
		}

		public void setO_pay_type(String o_pay_type) {
			this.o_pay_type = o_pay_type;
		}

		public String getO_province_get() {
			return o_province_get;
		}

		public void setO_province_get(String o_province_get) {
			this.o_province_get = o_province_get;
		}

		public String getO_price() {
			return o_price;
		}

		public void setO_price(String o_price) {
			this.o_price = o_price;
		}

		public String getO_qq_send() {
			return o_qq_send;
		}

		public void setO_qq_send(String o_qq_send) {
			this.o_qq_send = o_qq_send;
		}

		public String getO_u_id() {
			return o_u_id;
		}

		public void setO_u_id(String o_u_id) {
			this.o_u_id = o_u_id;
		}

		public String getP_title() {
			return p_title;
		}

		public void setP_title(String p_title) {
			this.p_title = p_title;
		}

		public String getO_tel_send() {
			return o_tel_send;
		}

		public void setO_tel_send(String o_tel_send) {
			this.o_tel_send = o_tel_send;
		}

		public String getO_name_send() {
			return o_name_send;
		}

		public void setO_name_send(String o_name_send) {
			this.o_name_send = o_name_send;
		}

		public String getO_code_get() {
			return o_code_get;
		}

		public void setO_code_get(String o_code_get) {
			this.o_code_get = o_code_get;
		}

		public String getO_state() {
			return o_state;
		}

		public void setO_state(String o_state) {
			this.o_state = o_state;
		}

		public String getO_city_get() {
			return o_city_get;
		}

		public void setO_city_get(String o_city_get) {
			this.o_city_get = o_city_get;
		}

		public String getO_code() {
			return o_code;
		}

		public void setO_code(String o_code) {
			this.o_code = o_code;
		}

		public String getO_phone_get() {
			return o_phone_get;
		}

		public void setO_phone_get(String o_phone_get) {
			this.o_phone_get = o_phone_get;
		}

		public String getO_qq_get() {
			return o_qq_get;
		}

		public void setO_qq_get(String o_qq_get) {
			this.o_qq_get = o_qq_get;
		}

		public String getO_p_id() {
			return o_p_id;
		}

		public void setO_p_id(String o_p_id) {
			this.o_p_id = o_p_id;
		}

		public String getO_current_mill() {
			return o_current_mill;
		}

		public void setO_current_mill(String o_current_mill) {
			this.o_current_mill = o_current_mill;
		}

		public String getP_pic() {
			return p_pic;
		}

		public void setP_pic(String p_pic) {
			this.p_pic = p_pic;
		}

		public String getO_send() {
			return o_send;
		}

		public void setO_send(String o_send) {
			this.o_send = o_send;
		}

		public String getO_name_get() {
			return o_name_get;
		}

		public void setO_name_get(String o_name_get) {
			this.o_name_get = o_name_get;
		}

		public String getO_tel_get() {
			return o_tel_get;
		}

		public void setO_tel_get(String o_tel_get) {
			this.o_tel_get = o_tel_get;
		}

		public String getO_message_get() {
			return o_message_get;
		}

		public void setO_message_get(String o_message_get) {
			this.o_message_get = o_message_get;
		}

		public String getO_phone_send() {
			return o_phone_send;
		}

		public void setO_phone_send(String o_phone_send) {
			this.o_phone_send = o_phone_send;
		}
	}
}
