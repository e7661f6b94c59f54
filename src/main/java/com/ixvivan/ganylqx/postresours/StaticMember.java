/*
 * Holds the backend base addresses and the relative endpoint paths that callers append to URL, as
 * PersonalSettingActivity does with getAboutUs. The values are fixed when the class loads, and the
 * class has no behavior.
 */
package com.ixvivan.ganylqx.postresours;

public class StaticMember {
	// 静态成员
	// The backend's base address: the system property "ganylqx.server", else the app's own servers.
	public static final String HOST = System.getProperty("ganylqx.server", "http://203.0.113.10/");
	/**
	 * Reads the same property as HOST but appends the hubeiwuliu/ segment. When the property is
	 * set, both share that base and differ only by this suffix. The property value then needs a
	 * trailing slash for the join to form a path.
	 */
	public static final String URL = System.getProperty("ganylqx.server", "http://203.0.113.1/") + "hubeiwuliu/";
	/**
	 * Endpoint paths have no leading slash because the default URL already ends with one.
	 */
	public static final String zixundesc = "infos/getInfomationsByDesc";
	public static final String zinew = "infos/getInfomationsByPage";

	public static final String gongying = "products/getDemondByPages"; // 网盟相关接口,供应
	public static final String getDesc = "news/getDesc"; // 网盟相关接口,供应详细
	public static final String alert = "products/addAlert"; // 网盟相关接口,供应提醒设置

	public static final String getComment = "news/getComment"; // 获得评论列表
	public static final String addComment = "news/addComment"; // 添加评论
	public static final String getallpros = "products/getallpros";
	public static final String getallbypages = "news/getallbypages";
	public static final String addPingLunPro = "products/addPingLunPro";
	public static final String addCollect = "products/addCollect";
	public static final String getCollectByUid = "products/getCollectByUid";
	public static final String getDescByPid = "products/getDescByPid";
	public static final String getPingLunByPid = "products/getPingLunByPid";
	public static final String getOrdersState = "products/getOrdersState";// 获取订单状态

	// 医院相关接口
	public static final String getPackageBytid = "organs/getPackageBytid";
	/**
	 * getPackByTid  获取申请套餐
	 */
	public static final String getPackByTid = "organs/getPackBypid";
	public static final String getPreorders = "offices/addPreorders";
	public static final String getSubjectByOid = "offices/getSubjectByOid"; // 取得一条科目
	public static final String getAllOrgansByXid = "organs/getAllOrgansByXid";
	public static final String getDocBySid = "offices/getDocBySid";
	public static final String getAllOffices = "offices/getAllOffices"; // 医院科室


	/**
	 * addSuggest and getAboutUs carry no folder prefix, so they resolve directly under URL's
	 * hubeiwuliu/ segment.
	 */
	public static final String addSuggest = "addSuggest";  //意见反馈


	public static final String ping = "pings/createCharge";	//支付
	//地址设置
	public static final String AllProvice = "citys/getAllProvice";//设置地址模块
	public static final String AllCitysByPid = "citys/getAllCitysByPid";  //设置地址模块
	public static final String AllAreaByCid = "citys/getAllAreaByCid";  //设置地址模块

	public static final String getOrders = "products/getOrders";
	public static final String getOrdersSend = "products/getOrdersSend";
	public static final String changeOrderState = "products/changeOrderState";
	public static final String delList = "products/delOrders";	//删除订单
	//上传头像
	public static final String uploadPic = "users/uploadPic";
	public static final String UserLogin = "users/userLogin";
	public static final String UserReg = "users/userReg";
	public static final String addOrders = "products/addOrders";
	public static final String getAboutUs = "getAboutUs";//获取关于我们
	public static final String getDescByOid = "products/getDescByOid";
	public static final String getAdsByPages= "ads/getAdsByPages";
}
