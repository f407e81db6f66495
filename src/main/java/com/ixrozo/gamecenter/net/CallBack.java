package com.ixrozo.gamecenter.net;

/**
 * Single-method callback. data is the string handed back by the caller.
 */
public interface CallBack {
	/**
	 * 回调
	 * @param data 数据
	 */
	public void callBack(String data);
}
