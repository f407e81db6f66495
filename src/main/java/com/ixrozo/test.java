/*
 * Command-line entry point that uploads a local file through HttpVedioUtil.httpPostBinary and
 * prints whether the server reply reports success.
 */
package com.ixrozo;

import com.ixrozo.audiomp3.HttpVedioUtil;
import com.ixrozo.gamecenter.net.CallBack;

public class test {

	public static void main(String[] args) {

		// 参数: [上传地址] [文件], 默认为正式地址和本地测试文件
		String uploadUrl = args.length > 0 ? args[0] : "https://voiceupload.example/sgame_center/center_chat/center_chat_port_android/";
		String filePath = args.length > 1 ? args[1] : "D:\\test123.bl";
		HttpVedioUtil.getIntence().httpPostBinary(uploadUrl, filePath, "123.bl", new CallBack() {
			
			@Override
			public void callBack(String callBackUrl) {
				// Drops the first and last character, then splits on "~", e.g. "[success~/a/b.bl]"
				// becomes "success~/a/b.bl" and then {"success", "/a/b.bl"}.
				String substring = callBackUrl.substring(1,callBackUrl.length()-1);
				String[] split = substring.split("~");
				// split[1] is read only on success; any other first token prints the whole
				// stripped reply.
				if("success".equals(split[0])){
					String fullPath = split[1];
					System.out.println("uploadFile battle log success->"+fullPath);
				}else{
					System.out.println("uploadFile battle log fail->"+substring);
				}
			
			}
		});
	}
}
