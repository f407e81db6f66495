/*
 * Stub of the UDP push server. Wire format (UTF-8 text, fields split by |): the client sends
 * "1|names" to log in, "0|names" to ping, "5|id|userid" to acknowledge; the server answers "1|ok",
 * "0|ok" (or "0|relogin" to a client it does not know) and sends "4|id|userid|text" messages, again
 * every stub.push.resend ms (3000) until acknowledged.
 *
 * Settings: stub.push.port (18090). Start by hand:
 *   java -cp target/classes stubserver.PushServer    then type "<user name> <message>" lines.
 */
package stubserver;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class PushServer {
	/** user name -> address of its last login */
	public static final Map<String, SocketAddress> users = new ConcurrentHashMap<String, SocketAddress>();
	/** message id -> the datagram text, until acknowledged */
	public static final Map<String, String> pending = new ConcurrentHashMap<String, String>();
	/** every datagram received, in order */
	public static final List<String> received = new CopyOnWriteArrayList<String>();
	private static final Map<String, Long> userIds = new ConcurrentHashMap<String, Long>();
	private static final Map<String, String> pendingUser = new ConcurrentHashMap<String, String>();
	private static final AtomicInteger ids = new AtomicInteger();
	private static DatagramSocket socket;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("PushServer udp " + socket.getLocalSocketAddress() + ": type <user name> <message>");
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = console.readLine()) != null) {
			String[] parts = line.trim().split(" ", 2);
			if (parts.length == 2) {
				System.out.println(send(parts[0], parts[1]) ? "sent" : "not logged in: " + parts[0]);
			}
		}
	}

	public static synchronized void start() throws Exception {
		if (socket != null) {
			return;
		}
		socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.push.port", 18090)));
		Thread receiver = new Thread(new Runnable() {
			public void run() {
				byte[] buffer = new byte[4096];
				while (true) {
					try {
						DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
						socket.receive(packet);
						receive(new String(packet.getData(), 0, packet.getLength(), "UTF-8"), packet.getSocketAddress());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		receiver.setDaemon(true);
		receiver.start();
		Thread resender = new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						Thread.sleep(Long.getLong("stub.push.resend", 3000));
						for (Map.Entry<String, String> message : pending.entrySet()) {
							datagram(message.getValue(), users.get(pendingUser.get(message.getKey())));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		resender.setDaemon(true);
		resender.start();
	}

	private static void receive(String text, SocketAddress from) throws Exception {
		received.add(text);
		System.out.println("PushServer <- " + text);
		String[] fields = text.split("\\|");
		if ("1".equals(fields[0])) {
			for (int i = 1; i < fields.length; i++) {
				users.put(fields[i], from);
				if (!userIds.containsKey(fields[i])) {
					userIds.put(fields[i], Long.valueOf(userIds.size() + 1));
				}
			}
			datagram("1|ok", from);
		} else if ("0".equals(fields[0])) {
			datagram(fields.length > 1 && from.equals(users.get(fields[1])) ? "0|ok" : "0|relogin", from);
		} else if ("5".equals(fields[0])) {
			pending.remove(fields[1]);
			pendingUser.remove(fields[1]);
		}
	}

	/** Sends a message to a logged-in user; false when the user is not logged in. */
	public static boolean send(String userName, String text) throws Exception {
		SocketAddress to = users.get(userName);
		if (to == null) {
			return false;
		}
		String id = String.valueOf(ids.incrementAndGet());
		String message = "4|" + id + "|" + userIds.get(userName) + "|" + text;
		pending.put(id, message);
		pendingUser.put(id, userName);
		datagram(message, to);
		return true;
	}

	/** Sends a datagram again as it was, e.g. a message that was already acknowledged. */
	public static void datagram(String text, SocketAddress to) throws Exception {
		if (to != null) {
			byte[] data = text.getBytes("UTF-8");
			socket.send(new DatagramPacket(data, data.length, to));
		}
	}
}
