/*
 * Shows one shared, non-cancelable progress dialog and updates its text. The counted form shows
 * the message followed by current/total. showProgress builds the dialog only when none is showing;
 * setMessage changes its text; dismiss closes it and resets the message and counters for the next
 * use.
 */
package com.ixrozo.gamecenter.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class ProgressDialogUtl {
	private static ProgressDialog dialog;
	private static String message = "";
	
	/**
	 * Counter state shared by every call, cleared only by dismiss.
	 */
	private static int totalNum = 0;
	private static int messageNum = 0;
	
	/**
	 *  显示带进度计数的对话框
	 * @param message message
	 * @param total 总数
	 * @param indeterminate 是否为不确定进度
	 */
	public static void showProgress(Context context, String message, int total, boolean indeterminate) {
		// A call while a dialog is showing does nothing, and its new message and total are not
		// applied.
		if(dialog == null){
			dialog = new ProgressDialog(context);
			totalNum = total;
			ProgressDialogUtl.message = message;
			// For example, message "Loading " with messageNum 0 and total 5 shows "Loading 0/5".
			dialog.setMessage(message+messageNum+"/"+totalNum);
			dialog.setIndeterminate(indeterminate);
			dialog.setCancelable(false);
		
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
			Display d = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); // 获取屏幕宽、高用   
	        // Offsets the window vertically by half the display height, with no horizontal offset.
	        p.y = d.getHeight()/2;
			p.x = 0;
			dialog.onWindowAttributesChanged(p);  
			
			dialog.show();
		}
	}
	
	/**
	 * Leaves totalNum as it was, so a later setMessage(int) shows the total stored before, which
	 * is 0 after a dismiss.
	 */
	public static void showProgress(Context context, String message, boolean indeterminate){
		if(dialog == null){
			dialog = new ProgressDialog(context);
			ProgressDialogUtl.message = message;
			dialog.setMessage(message);
			dialog.setIndeterminate(indeterminate);
			dialog.setCancelable(false);
			
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
			Display d = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); // 获取屏幕宽、高用   
	        p.y = d.getHeight()/2;
			p.x = 0;
			dialog.onWindowAttributesChanged(p);  
			
			dialog.show();
		}
	}
	
	/**
	 * Stores the count even when no dialog is open, so a later counted show starts from it.
	 */
	public static void setMessage(int number){
		messageNum = number;
		if(dialog!=null){
			dialog.setMessage(message+messageNum+"/"+totalNum); 
		}
	}
	
	public static void setMessage(String msg){
		if(dialog!=null){
			// Appends the text to the stored prefix and leaves the counter alone.
			dialog.setMessage(message+msg); 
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
		
		// This reset runs even when no dialog was open.
		messageNum = 0;
		totalNum = 0;
		message = "";
	}
}
