package stub.server;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the school's IM WebSocket at the login's im_url. It speaks the JSON of the app's
 * WebSocketService: {"cmd":"login","school_code","uid","utype","token"} answers
 * {"cmd":"login","client_id"} (a wrong token closes the connection); "1" is the heartbeat and is
 * echoed; {"cmd":"message","recid","rectype","type","data","msgid"} is stored in chat.json's
 * "messages", answered {"cmd":"sendStatus","msgid","status":1} (0 for an unknown addressee or a
 * connection that has not logged in) and handed to the addressee's open connections as
 * {"cmd":"fromMsg","sendid","sendtype","msgid","type","data","created"}. A message that reached
 * no connection stays "offline" until the IM API's getofflineinfo hands it on. Parents log in
 * with utype 0 and their student's key; teachers with utype 1 and their key in chat.json.
 * Connections that logged in before the last reset() are closed at the next login or message.
 */
class ImServer extends WebSocketServer {

	/** A logged-in connection: who it is, and the data it logged in against. */
	private static class Session {
		String school;
		String uid;
		String utype;
		JSONObject store;
	}

	private final StubServer s;
	private final CountDownLatch started = new CountDownLatch(1);

	private ImServer(StubServer s, InetSocketAddress address) {
		super(address);
		this.s = s;
		setReuseAddr(true);
	}

	/** Starts listening on the host and port of the login's im_url. */
	static ImServer start(StubServer s) throws IOException {
		try {
			String imUrl = s.obj("accounts").getJSONObject("login").getString("im_url");
			int colon = imUrl.lastIndexOf(':');
			ImServer server = new ImServer(s, new InetSocketAddress(
					InetAddress.getByName(imUrl.substring(0, colon)), Integer.parseInt(imUrl.substring(colon + 1))));
			server.start();
			if (!server.started.await(10, TimeUnit.SECONDS)) {
				throw new IOException("IM server did not start on " + imUrl);
			}
			return server;
		} catch (JSONException | InterruptedException e) {
			throw new IOException(e);
		}
	}

	@Override
	public void onStart() {
		started.countDown();
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		ex.printStackTrace();
	}

	@Override
	public void onMessage(WebSocket conn, String text) {
		synchronized (s) {
			try {
				if ("1".equals(text)) {
					conn.send("1");
					return;
				}
				JSONObject in = new JSONObject(text);
				String cmd = in.optString("cmd");
				if ("login".equals(cmd)) {
					login(conn, in);
				} else if ("message".equals(cmd)) {
					message(conn, in);
				}
			} catch (JSONException e) {
				conn.close(1003, "bad JSON");
			}
		}
	}

	private void login(WebSocket conn, JSONObject in) throws JSONException {
		Session session = new Session();
		session.school = in.optString("school_code");
		session.uid = in.optString("uid");
		session.utype = in.optString("utype");
		session.store = store(s);
		String token = token(s, session.school, session.uid, session.utype);
		if (token == null || !token.equals(in.optString("token"))) {
			conn.close(1008, "token 无效");
			return;
		}
		for (WebSocket other : getConnections()) {
			current(other);
		}
		conn.setAttachment(session);
		conn.send(new JSONObject().put("cmd", "login").put("client_id", UUID.randomUUID().toString()).toString());
	}

	private void message(WebSocket conn, JSONObject in) throws JSONException {
		Session from = current(conn);
		String recid = in.optString("recid");
		String rectype = in.optString("rectype");
		String msgId = in.optString("msgid");
		if (from == null || msgId.isEmpty() || token(s, from.school, recid, rectype) == null) {
			conn.send(new JSONObject().put("cmd", "sendStatus").put("msgid", msgId).put("status", 0).toString());
			return;
		}
		JSONArray messages = from.store.getJSONArray("messages");
		JSONObject record = new JSONObject()
				.put("id", messages.length() + 1)
				.put("school_code", from.school)
				.put("msgid", msgId)
				.put("sendid", from.uid)
				.put("sendtype", from.utype)
				.put("recid", recid)
				.put("rectype", rectype)
				.put("type", in.optString("type"))
				.put("data", in.optString("data"))
				.put("created", System.currentTimeMillis());
		String out = new JSONObject().put("cmd", "fromMsg").put("sendid", from.uid).put("sendtype", from.utype)
				.put("msgid", msgId).put("type", record.getString("type")).put("data", record.getString("data"))
				.put("created", record.getLong("created")).toString();
		boolean delivered = false;
		for (WebSocket other : getConnections()) {
			Session to = current(other);
			if (to != null && to.school.equals(from.school) && to.uid.equals(recid) && to.utype.equals(rectype)) {
				other.send(out);
				delivered = true;
			}
		}
		messages.put(record.put("offline", !delivered));
		conn.send(new JSONObject().put("cmd", "sendStatus").put("msgid", msgId).put("status", 1).toString());
	}

	/** The connection's session if it logged in since the last reset; older ones are closed. */
	private Session current(WebSocket conn) {
		Session session = conn.getAttachment();
		if (session != null && session.store != store(s)) {
			conn.setAttachment(null);
			conn.close(1001, "reset");
			return null;
		}
		return session;
	}

	/** The chat data: "messages" (the store) and "teachers" (their IM keys). */
	static JSONObject store(StubServer s) {
		return s.obj("chat");
	}

	/**
	 * The IM token of a user of the school: for utype 0 the key of the student with that user id,
	 * for utype 1 the teacher's key in chat.json; null for an unknown user.
	 */
	static String token(StubServer s, String school, String uid, String utype) throws JSONException {
		if ("0".equals(utype)) {
			JSONObject student = StubServer.find(AccountApi.accounts(s).getJSONArray("students"), "user_id", uid);
			if (student == null || !school.equals(schoolOf(s, student.getInt("student_id")))) {
				return null;
			}
			return student.getString("key");
		}
		if ("1".equals(utype)) {
			JSONObject teacher = StubServer.find(store(s).getJSONArray("teachers"), "uid", uid);
			return teacher == null || !school.equals(teacher.getString("school_code")) ? null : teacher.getString("token");
		}
		return null;
	}

	private static String schoolOf(StubServer s, int studentId) throws JSONException {
		JSONArray parents = AccountApi.accounts(s).getJSONArray("parents");
		for (int i = 0; i < parents.length(); i++) {
			if (AccountApi.contains(parents.getJSONObject(i).getJSONArray("children"), studentId)) {
				return parents.getJSONObject(i).getString("school_code");
			}
		}
		return "";
	}
}
