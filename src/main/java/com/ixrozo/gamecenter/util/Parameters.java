package com.ixrozo.gamecenter.util;

/**
 * 系统参数
 */
public class Parameters {
	/**
	 * 网络连接常量
	 */
	public static final class network {
		/**连接超时时间*/
		public static final int TIMEOUT_CONNECT = 15000;
		/**数据读取超时时间*/
		public static final int TIMEOUT_READ = 15000;
		/**网络错误*/
		public static final int STATUS_ERROR_CONNECT = 0;
		/**返回值 标识*/
		public static final String RETURN_DATA = "data";
		/**返回值 状态*/
		public static final String RETURN_STATUS = "status";
	}
}
