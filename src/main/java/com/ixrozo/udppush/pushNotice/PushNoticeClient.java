/*
 * Keeps a UDP link to a push server: init replaces any earlier client with a new socket, and start
 * launches a receive loop and a heartbeat loop that share that socket and the volatile run flag.
 * Received datagrams are split into at most four fields and dispatched by their numeric first
 * field to the handlers registered with setHandler; each outgoing send runs on its own short-lived
 * thread. setRun(false) closes the socket, which unblocks the pending receive so both loops see
 * the flag and end.
 */
package com.ixrozo.udppush.pushNotice;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;

/**
 * UDP 推送客户端。报文为 UTF-8 文本, 字段以 | 分隔, 第一个字段是类型:
 * 0 心跳 "0|用户名们", 1 登录 "1|用户名们", 4 消息 "4|id|userid|内容", 5 回执 "5|id|userid"。
 * 服务器回复 "1|ok" 登录成功, "0|ok" 心跳, "0|relogin" 需重新登录。
 */
public class PushNoticeClient {
	private static final String TAG = "udp";
	/** 心跳间隔 */
	public static final int PING_TIME = 30 * 1000;
	private static PushNoticeClient client;
	private final DatagramSocket socket;
	private final InetAddress server;
	private final int port;
	private final String userNames;
	/**
	 * Filled by setHandler and read by the receive thread; a reply whose type has no handler is
	 * dropped, so handlers should be set before login.
	 */
	private final HashMap<Integer, PushHandler> handlers = new HashMap<Integer, PushHandler>();
	private volatile boolean run = true;

	/**
	 * 收到某类型报文时的处理, fields 为按 | 拆开的字段
	 */
	public interface PushHandler {
		void handle(String[] fields);
	}

	private PushNoticeClient(String ip, int port, String userNames) throws SocketException, UnknownHostException {
		this.server = InetAddress.getByName(ip);
		this.port = port;
		this.userNames = userNames;
		this.socket = new DatagramSocket();
	}

	/**
	 * 建立连接, 开始接收和心跳; 已有的连接先关闭
	 */
	public static void init(String ip, int port, String userNames) throws SocketException, UnknownHostException {
		if (client != null) {
			// Closing the old socket stops the old loops, so the replaced client stops receiving
			// and pinging.
			client.setRun(false);
		}
		client = new PushNoticeClient(ip, port, userNames);
		client.start();
	}

	public static PushNoticeClient getIntence() {
		return client;
	}

	public void setHandler(int type, PushHandler handler) {
		handlers.put(type, handler);
	}

	public void login() {
		send("1|" + userNames);
	}

	public void reLogin() {
		login();
	}

	public void backMessage(String id, long userid) {
		send("5|" + id + "|" + userid);
	}

	public void setRun(boolean run) {
		this.run = run;
		if (!run) {
			socket.close();
		}
	}

	private void send(final String text) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] data = text.getBytes("UTF-8");
					socket.send(new DatagramPacket(data, data.length, server, port));
				} catch (Exception e) {
					Log.d(TAG, "send " + text + " " + e);
				}
			}
		}).start();
	}

	private void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buffer = new byte[4096];
				while (run) {
					try {
						DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
						socket.receive(packet);
						// The limit 4 keeps '|' inside message text: "4|7|42|a|b" gives
						// ["4","7","42","a|b"]. A non-numeric first field throws
						// NumberFormatException, which is logged and the packet skipped.
						String[] fields = new String(packet.getData(), 0, packet.getLength(), "UTF-8").split("\\|", 4);
						PushHandler handler = handlers.get(Integer.valueOf(fields[0]));
						if (handler != null) {
							handler.handle(fields);
						}
					} catch (Exception e) {
						Log.d(TAG, "receive " + e);
					}
				}
			}
		}).start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (run) {
					try {
						// The first heartbeat goes out only after one full PING_TIME (30 s); an
						// interrupt ends the loop.
						Thread.sleep(PING_TIME);
					} catch (InterruptedException e) {
						return;
					}
					if (run) {
						send("0|" + userNames);
					}
				}
			}
		}).start();
	}
}
