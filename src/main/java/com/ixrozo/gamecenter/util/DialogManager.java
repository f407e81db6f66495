package com.ixrozo.gamecenter.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Holds at most one progress dialog at a time, in a static field.
 */
public class DialogManager {
	private static ProgressDialog dialog;
	
	/**
	 *  显示对话框
	 * @param title title
	 * @param message message
	 * @param cancelable -----可以按back键取消时  回调取消
	 */
	public static void showProgress(Context context, CharSequence title,
			CharSequence message, boolean indeterminate, final boolean cancelable) {
		
		// A call made while a dialog is already shown is ignored, including its new message.
		if(dialog == null){
			dialog = new ProgressDialog(context);
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setIndeterminate(indeterminate);
			dialog.setCancelable(cancelable);
			
			//可以按back键取消时  回调取消
			if(cancelable){
				// Clearing the field on cancel lets the next showProgress create a fresh dialog.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						DialogManager.dismiss();
					}
				});
			}
			
			dialog.show();
		}
	}

	/**
	 * 销毁对话框
	 */
	public static void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * 工具类是static，因此，dialog也不用使用完释放，缺点就是不能同时显示多个对话框
	 *     
	 * 应用程序没有finish的时候，可以不用必须调用 dialog = null;
	 *         但是如果想重新登陆的话，就必须显示执行 dialog = null;
	 * 或者实行一些activit的退出策略
	 */
	public static void free(){
		// Drops the reference without dismissing. A still-visible dialog stays on screen, but the
		// next showProgress makes a new one.
		dialog = null;
	}
	
	
	/**
	 * 简单提示对话框
	 * @param context 上下文环境
	 * @param title 标题名称
	 * @param message 提示信息
	 */
	public static void showDialog(Context context, String title, String message, int icon) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(icon);
		builder.setTitle(title);
		builder.setMessage(message);
		// A null listener means the button only closes the dialog.
		builder.setPositiveButton("确定", null);
		builder.show();
	}
	
	/**
	 * 按钮触发提示对话框
	 * @param context 上下文环境
	 * @param title 标题名称
	 * @param message 提示信息
	 */
	public static void showDialog(Context context, String title, String message, 
			DialogInterface.OnClickListener sure, DialogInterface.OnClickListener cancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("确定", sure);
		builder.setNegativeButton("取消", cancel);
		builder.show();
	}
}
