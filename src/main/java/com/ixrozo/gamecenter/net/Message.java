/*
 * String tags that name events for login, authorization, server list, payment, user data, sharing,
 * device state, video and dynamic update progress. Code that receives a tag matches it by its
 * value text, not by the field name, so a value must stay as it is even where its spelling differs
 * from the name.
 */
package com.ixrozo.gamecenter.net;

/**
 * 消息的标识
 */
public class Message {
	/**登录成功*/
	public static final String LOGIN_SUCCESS = "login_success";
	/**登录失败*/
	public static final String LOGIN_FAILED = "login_failed";
	/**登录取消*/
	public static final String LOGIN_CANCLE = "login_cancle";
	/**登出成功*/
	public static final String AUTH_LOGOUT = "auth_logout";
	/**获取状态*/
	public static final String AUTH_STATUS = "auth_status";
	/**切换账号*/
	public static final String AUTH_CHANGE = "auth_chage";
	/**授权失败*/
	public static final String AUTH_FAILED = "auth_failed";
	/**授权成功*/
	public static final String AUTH_SUCCESS = "auth_success";
	/**授权取消*/
	public static final String AUTH_CANCLE = "auth_cancle";
	/**登录成功返回的用户ID*/
	public static final String GET_PLATFORM_USERID_SUCCESS = "get_platform_userid_success";
	/**登录成功返回的sessionId*/
	public static final String USER_SESSION_ID = "user_session";
	/**App信息获取*/
	public static final String GET_APP_INFO = "get_app_info";
	/**服务器列表*/
	public static final String GET_SERVER_LIST_SUCCESS = "get_server_list_success";
	/**
	 * Failure counterpart of GET_SERVER_LIST_SUCCESS.
	 */
	public static final String GET_SERVER_LIST_FAILED = "get_server_list_failed";
	/**维护公告*/
	public static final String GET_MAINTAINNOTICE="get_maintainnotice";
	/**充值金额*/
	public static final String PAY_GOODS_LIST = "pay_goods_list";
	/**支付成功*/
	public static final String PAY_SUCCESS = "pay_success";
	/**支付失败*/
	public static final String PAY_FAILED = "pay_failed";
	/**充值订单状态*/
	public static final String GET_CHANGE_ORDER = "get_change_order";
	/**用户信息*/
	public static final String USER_INFO = "user_info";
	/**用户好友列表*/
	public static final String USER_FRIENDS = "user_friends";
	/**分享*/
	public static final String SHARE_SUCCESS = "share_success";
	/**
	 * Its value ends in "fail", not "failed", unlike the other failure tags.
	 */
	public static final String SHARE_FAILED = "share_fail";
	/**当前电池消息*/
	public static final String CURR_BATTERY = "current_battery";
	/**当前手机内存*/
	public static final String GET_MEMORY = "get_memory";
	/**
	 * Video tags are matched by their exact value text, spelled as shown.
	 */
	public static final String VEDIO_SUCCESS = "record_vedio_sucess";
	public static final String VEDIO_FAILED = "record_vedio_failed";
	public static final String START_PLAYVEDIO = "start_playvedio";
	/**
	 * Tag for a successful platform lookup.
	 */
	public static final String GET_PLATFORM_SUCCESS = "get_platform_success";
	/**
	 * Dynamic update tags report the total size, progress, failure and success.
	 */
	public static final String GET_DYNAMIC_UPDATE_TOTAL_SIZE = "get_dynamic_update_total_size";
	public static final String GET_DYNAMIC_UPDATE_PER = "get_dynamic_update_per";
	public static final String GET_DYNAMIC_UPDATE_FAILED = "get_dynamic_update_failed";
	public static final String GET_DYNAMIC_UPDATE_SUCCESS = "get_dynamic_update_success";
	/**
	 * General data-ready tag.
	 */
	public static final String DATA_SUCCESS = "data_success";
}
