package cn.alvarel.android.chat;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The teacher's side of a chat, as the teachers' own app would speak to the IM: logs in to the
 * login's im_url with utype 1 and the teacher's key (stubs/data/chat.json), sends messages and
 * keeps what the IM hands on.
 */
public class TeacherClient extends WebSocketClient {

	private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<JSONObject>();
	private final String uid;
	private int sent;

	private TeacherClient(String uid) throws Exception {
		super(new URI("ws://im.school-a.example:8181"));
		this.uid = uid;
	}

	public static TeacherClient login(String uid) throws Exception {
		TeacherClient client = new TeacherClient(uid);
		if (!client.connectBlocking(10, TimeUnit.SECONDS)) {
			throw new IllegalStateException("no IM connection");
		}
		client.send(new JSONObject().put("cmd", "login").put("school_code", "cysy").put("uid", uid)
				.put("utype", "1").put("token", "im-key-" + uid).toString());
		if (!"login".equals(client.next().optString("cmd"))) {
			throw new IllegalStateException("IM login refused");
		}
		return client;
	}

	/** Sends a message to a parent (rectype 0); waits for the IM's sendStatus and returns it. */
	public JSONObject send(String recid, String type, String data) throws Exception {
		String msgId = "cysy" + uid + recid + System.currentTimeMillis() + "-" + (++sent);
		send(new JSONObject().put("cmd", "message").put("recid", recid).put("rectype", "0").put("type", type)
				.put("data", data).put("msgid", msgId).toString());
		return next();
	}

	/** The next message the IM handed on, waiting up to ten seconds. */
	JSONObject next() throws Exception {
		JSONObject m = received.poll(10, TimeUnit.SECONDS);
		if (m == null) {
			throw new AssertionError("the IM handed the teacher nothing");
		}
		return m;
	}

	/** Whether the IM handed on anything not yet taken. */
	boolean hasMessage() {
		return !received.isEmpty();
	}

	@Override
	public void onMessage(String message) {
		try {
			received.add(new JSONObject(message));
		} catch (Exception e) {
			// the heartbeat "1" and other non-JSON frames
		}
	}

	@Override
	public void onOpen(ServerHandshake handshake) {
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
	}

	@Override
	public void onError(Exception ex) {
	}
}
