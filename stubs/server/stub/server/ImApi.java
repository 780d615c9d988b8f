package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Stand-in for the school's IM API (the login's im_api) and, through ImServer, the chat WebSocket
 * (the login's im_url). Data: chat.json ("messages", the IM store that ImServer fills, seeded
 * with earlier delivered messages; "teachers", the teachers' IM keys). Both calls need the
 * student's key as token for recid, else {"status":400}.
 * - message/getofflineinfo.json?school_code&recid&token: the messages to recid that reached no
 *   connection, grouped by sender: {"list":[{"sendid","record":[{"msgid","data","type","created"}]}]};
 *   they are handed on once; none answers 220.
 * - Message/gethistory.json?sendid&school_code&recid&token&offset: the messages of sendid to
 *   recid, ten at a time from the newest back, each page oldest first:
 *   {"list":[{"msgid","sendid","data","type","created"}],"offset"}; offset 0 starts at the newest,
 *   the answer's offset is the id to go on from, -1 when no older ones remain.
 */
class ImApi {

	private static final int PAGE = 10;

	static void register(final StubServer s) throws java.io.IOException {
		ImServer.start(s);

		s.route("/message/getofflineinfo.json", req -> {
			String school = req.param("school_code");
			String recid = req.param("recid");
			if (recid == null || school == null || !String.valueOf(req.param("token"))
					.equals(ImServer.token(s, school, recid, "0"))) {
				return StubServer.error(400, "token 无效");
			}
			Map<String, JSONArray> bySender = new LinkedHashMap<String, JSONArray>();
			JSONArray messages = ImServer.store(s).getJSONArray("messages");
			for (int i = 0; i < messages.length(); i++) {
				JSONObject m = messages.getJSONObject(i);
				if (m.optBoolean("offline") && recid.equals(m.getString("recid")) && "0".equals(m.getString("rectype"))
						&& school.equals(m.getString("school_code"))) {
					if (!bySender.containsKey(m.getString("sendid"))) {
						bySender.put(m.getString("sendid"), new JSONArray());
					}
					bySender.get(m.getString("sendid")).put(new JSONObject().put("msgid", m.getString("msgid"))
							.put("data", m.getString("data")).put("type", m.getString("type")).put("created", m.getLong("created")));
					m.put("offline", false);
				}
			}
			if (bySender.isEmpty()) {
				return StubServer.noData("暂无离线消息");
			}
			JSONArray list = new JSONArray();
			for (Map.Entry<String, JSONArray> e : bySender.entrySet()) {
				list.put(new JSONObject().put("sendid", e.getKey()).put("record", e.getValue()));
			}
			return StubServer.ok(new JSONObject().put("list", list));
		});

		s.route("/Message/gethistory.json", req -> {
			String school = req.param("school_code");
			String recid = req.param("recid");
			String sendid = req.param("sendid");
			if (recid == null || school == null || !String.valueOf(req.param("token"))
					.equals(ImServer.token(s, school, recid, "0"))) {
				return StubServer.error(400, "token 无效");
			}
			int offset = req.intParam("offset");
			JSONArray messages = ImServer.store(s).getJSONArray("messages");
			LinkedList<JSONObject> page = new LinkedList<JSONObject>();
			int next = -1;
			int last = 0;
			for (int i = messages.length() - 1; i >= 0; i--) {
				JSONObject m = messages.getJSONObject(i);
				if (!recid.equals(m.getString("recid")) || !String.valueOf(sendid).equals(m.getString("sendid"))
						|| !school.equals(m.getString("school_code")) || (offset > 0 && m.getInt("id") >= offset)) {
					continue;
				}
				if (page.size() == PAGE) {
					next = last;
					break;
				}
				last = m.getInt("id");
				page.addFirst(new JSONObject().put("msgid", m.getString("msgid")).put("sendid", m.getString("sendid"))
						.put("data", m.getString("data")).put("type", m.getString("type")).put("created", m.getLong("created")));
			}
			JSONArray list = new JSONArray(page);
			return StubServer.ok(new JSONObject().put("list", list).put("offset", next));
		});
	}
}
