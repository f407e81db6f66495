/*
 * A single callback with no arguments, supplied by the caller.
 */
package com.ixrozo.gamecenter.util;

public interface ErrorInterface {
	/**
	 * 回调
	 */
	public void callback();
}
