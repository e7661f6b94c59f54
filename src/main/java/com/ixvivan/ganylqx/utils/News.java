/*
 * Holds one paged result of ListDates entries plus a state string. Unlike the other paged types,
 * Res has no pageNums and its row class is named ListDates; every value is kept as text and
 * returned unchanged.
 */
package com.ixvivan.ganylqx.utils;

import java.util.List;

/**
 * 行业新闻类
 */
public class News {
	private String state;
	/**
	 * Null until setRes runs; getRes returns that same object.
	 */
	private Res res;
		
		public String getState() {
			return state;
		}
		public void setState(String state) {
			this.state = state;
		}
		public Res getRes() {
			return res;
		}
		public void setRes(Res res) {
			this.res = res;
		}
		public static class Res {
			/**
			 * totalCount, pageCurrent and pageSize are Strings; parse them before paging
			 * arithmetic.
			 */
			private String totalCount;
			private String pageCurrent;
			private String pageSize;
			private List<ListDates> Listdates;
			
			
			
			public List<ListDates> getListdates() {
				// Returns null if no list was set.
				return Listdates;
			}
			public void setListdates(List<ListDates> listdates) {
				// The capital-L field and lowercase parameter are different names in Java, so this
				// sets the field; the caller's list is kept, not copied.
				Listdates = listdates;
			}
			public String getTotalCount() {
				return totalCount;
			}
			public void setTotalCount(String totalCount) {
				this.totalCount = totalCount;
			}
			public String getPageCurrent() {
				return pageCurrent;
			}
			public void setPageCurrent(String pageCurrent) {
				this.pageCurrent = pageCurrent;
			}
			public String getPageSize() {
				return pageSize;
			}
			public void setPageSize(String pageSize) {
				this.pageSize = pageSize;
			}
			/**
			 * One entry of seven String fields, i_date and i_type included, so nothing is parsed
			 * or checked.
			 */
			public static class ListDates {
				private String i_title;
				private String i_from;
				private String i_abstract;
				private String i_date;
				private String i_pic;
				private String i_type;
				private String i_id;
				
				
				
				public String getI_title() {
	
					return i_title;
				}
				public void setI_title(String i_title) {
					this.i_title = i_title;
				}
				public String getI_from() {
	
					return i_from;
				}
				public void setI_from(String i_from) {
					this.i_from = i_from;
				}
				public String getI_id() {
					return i_id;
				}
				public void setI_id(String i_id) {
					this.i_id = i_id;
				}
				public String getI_abstract() {
					return i_abstract;
				}
				public void setI_abstract(String i_abstract) {
					this.i_abstract = i_abstract;
				}
				
				public String getI_date() {
					return i_date;
				}
				public void setI_date(String i_date) {
					this.i_date = i_date;
				}
				public String getI_pic() {
					return i_pic;
				}
				public void setI_pic(String i_pic) {
					this.i_pic = i_pic;
				}
				public String getI_type() {
					return i_type;
				}
				public void setI_type(String i_type) {
					this.i_type = i_type;
				}
				
			}
		}
	}
