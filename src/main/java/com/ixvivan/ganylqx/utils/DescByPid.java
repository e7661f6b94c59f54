package com.ixvivan.ganylqx.utils;

import java.util.List;

/**
 * 商品详情
 */
public class DescByPid {
	private Res res;
	public Res getRes() {
		return res;
	}
	public void setRes(Res res) {
		this.res = res;
	}

	/**
	 * res 是一件商品，p_pic_show 为轮播图片地址
	 */
	public static class Res {
		private String p_id;
		private String p_pic;
		private String p_title;
		private String p_price;
		private String p_brand;
		private String p_unit;
		private String p_jifen;
		private String p_weight;
		private String p_desc;
		private List<String> p_pic_show;
		public String getP_id() {
			return p_id;
		}
		public void setP_id(String p_id) {
			this.p_id = p_id;
		}
		public String getP_pic() {
			return p_pic;
		}
		public void setP_pic(String p_pic) {
			this.p_pic = p_pic;
		}
		public String getP_title() {
			return p_title;
		}
		public void setP_title(String p_title) {
			this.p_title = p_title;
		}
		public String getP_price() {
			return p_price;
		}
		public void setP_price(String p_price) {
			this.p_price = p_price;
		}
		public String getP_brand() {
			return p_brand;
		}
		public void setP_brand(String p_brand) {
			this.p_brand = p_brand;
		}
		public String getP_unit() {
			return p_unit;
		}
		public void setP_unit(String p_unit) {
			this.p_unit = p_unit;
		}
		public String getP_jifen() {
			return p_jifen;
		}
		public void setP_jifen(String p_jifen) {
			this.p_jifen = p_jifen;
		}
		public String getP_weight() {
			return p_weight;
		}
		public void setP_weight(String p_weight) {
			this.p_weight = p_weight;
		}
		public String getP_desc() {
			return p_desc;
		}
		public void setP_desc(String p_desc) {
			this.p_desc = p_desc;
		}
		public List<String> getP_pic_show() {
			return p_pic_show;
		}
		public void setP_pic_show(List<String> p_pic_show) {
			this.p_pic_show = p_pic_show;
		}
	}
}
