package com.ixvivan.ganylqx.utils;

import java.util.List;

/**
 * 检测机构、体检机构（分页）
 */
public class Organs {
	private Res res;
	public Res getRes() {
		return res;
	}
	public void setRes(Res res) {
		this.res = res;
	}

	/**
	 * res 是一页数据，列表在 Listdates 中
	 */
	public static class Res {
		private List<ListDates> Listdates;
		public List<ListDates> getListdates() {
			return Listdates;
		}
		public void setListdates(List<ListDates> listdates) {
			Listdates = listdates;
		}

		/**
		 * 一个机构，t_id 为字符串，随 putExtra 传给套餐页
		 */
		public static class ListDates {
			private String t_id;
			private String t_pic;
			private String t_name;
			private String t_tel;
			private String t_qq;
			private String t_weixin;
			private String t_website;
			public String getT_id() {
				return t_id;
			}
			public void setT_id(String t_id) {
				this.t_id = t_id;
			}
			public String getT_pic() {
				return t_pic;
			}
			public void setT_pic(String t_pic) {
				this.t_pic = t_pic;
			}
			public String getT_name() {
				return t_name;
			}
			public void setT_name(String t_name) {
				this.t_name = t_name;
			}
			public String getT_tel() {
				return t_tel;
			}
			public void setT_tel(String t_tel) {
				this.t_tel = t_tel;
			}
			public String getT_qq() {
				return t_qq;
			}
			public void setT_qq(String t_qq) {
				this.t_qq = t_qq;
			}
			public String getT_weixin() {
				return t_weixin;
			}
			public void setT_weixin(String t_weixin) {
				this.t_weixin = t_weixin;
			}
			public String getT_website() {
				return t_website;
			}
			public void setT_website(String t_website) {
				this.t_website = t_website;
			}
		}
	}
}
