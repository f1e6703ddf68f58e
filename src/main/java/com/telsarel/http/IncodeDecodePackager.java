package com.telsarel.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import P.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encodes the JSON engine's requests and hands its answers out. Every request is one JSON object
 * in UTF-8 with "cmd" (the command id) and the app and device fields; the answer is a JSON object
 * with "ret" (0 ok) and the command's own fields. An answer goes to the request's Handler as a
 * Message (what = command, arg1 = 0 or the error code, arg2 = sequence, obj = the JSON object or
 * the error text) and to the listener given to getInstance, if any.
 */
public class IncodeDecodePackager {

	/**
	 * Sent as "cmd" and handed back as Message.what.
	 */
	public static final int CMD_FEEDBACK = 102;
	public static final int CMD_UPDATE = 104;
	public static final int CMD_CHECKIN = 105;
	public static final int CMD_STATISTICS = 111;

	/**
	 * The preferences file holding the usage counts to upload: each entry is an event key and its
	 * count.
	 */
	public static final String STATISTICS_PREFS = "statistics";

	private static IncodeDecodePackager instance = null;

	private ICommonCallBackListener listener;

	private IncodeDecodePackager(ICommonCallBackListener listener) {
		this.listener = listener;
	}

	/**
	 * The first non-null listener given is kept.
	 */
	public static synchronized IncodeDecodePackager getInstance(ICommonCallBackListener listener) {
		// Once a non-null listener is kept, later ones are ignored. A first call with null leaves
		// room for the next.
		if (instance == null) {
			instance = new IncodeDecodePackager(listener);
		} else if (instance.listener == null) {
			instance.listener = listener;
		}
		return instance;
	}

	private JSONObject newRequest(int cmd, Context context) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("cmd", cmd);
		jo.put("model", Build.MODEL);
		jo.put("sdk", Build.VERSION.SDK_INT);
		jo.put("network", NetWorkController.getNetworkType());
		// Without a context, only cmd and the device fields are sent.
		if (context != null) {
			jo.put("package", context.getPackageName());
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				jo.put("version_code", info.versionCode);
				// org.json drops a key put with null, so "" keeps "version_name" in the request.
				jo.put("version_name", info.versionName == null ? "" : info.versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return jo;
	}

	private static byte[] toBytes(JSONObject jo) throws UnsupportedEncodingException {
		return jo.toString().getBytes("utf-8");
	}

	/**
	 * The usage counts kept in STATISTICS_PREFS, as "events": {key: count}.
	 */
	public byte[] buildStatisticsRequest(Context context)
			throws PackageManager.NameNotFoundException, UnsupportedEncodingException, JSONException {
		JSONObject jo = newRequest(CMD_STATISTICS, context);
		JSONObject events = new JSONObject();
		SharedPreferences prefs = context.getSharedPreferences(STATISTICS_PREFS,
				Context.MODE_PRIVATE);
		for (Iterator it = prefs.getAll().entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			// Only numeric entries are sent; other types in the same file are skipped.
			if (entry.getValue() instanceof Number) {
				events.put((String) entry.getKey(), ((Number) entry.getValue()).longValue());
			}
		}
		jo.put("events", events);
		return toBytes(jo);
	}

	public byte[] buildCheckinRequest() throws UnsupportedEncodingException, JSONException {
		return toBytes(newRequest(CMD_CHECKIN, NetWorkController.context));
	}

	/**
	 * The update check: the server compares "version_code" with the newest version it offers.
	 */
	public byte[] buildUpdateRequest() throws UnsupportedEncodingException, JSONException {
		return toBytes(newRequest(CMD_UPDATE, NetWorkController.context));
	}

	public byte[] buildFeedbackRequest(String content, String contact)
			throws UnsupportedEncodingException, JSONException {
		JSONObject jo = newRequest(CMD_FEEDBACK, NetWorkController.context);
		jo.put("content", content == null ? "" : content);
		jo.put("contact", contact == null ? "" : contact);
		return toBytes(jo);
	}

	/**
	 * Feedback with the signed-in user's id and nickname (none when user is null).
	 */
	public byte[] buildFeedbackRequest(UserInfo user, String content, String contact)
			throws UnsupportedEncodingException, JSONException {
		// Starts from the plain feedback request so both carry the same fields; the user fields
		// are added on top.
		JSONObject jo = new JSONObject(new String(buildFeedbackRequest(content, contact), "utf-8"));
		if (user != null) {
			jo.put("uid", user.id);
			jo.put("nickname", user.nickname == null ? "" : user.nickname);
		}
		return toBytes(jo);
	}

	private void removeSentStatistics(Context context, byte[] sent) {
		try {
			JSONObject events = new JSONObject(new String(sent, "utf-8")).getJSONObject("events");
			SharedPreferences prefs = context.getSharedPreferences(STATISTICS_PREFS,
					Context.MODE_PRIVATE);
			// Read and write happen under the Statistics instance's lock, so counting done under
			// that lock cannot slip in between.
			synchronized (Statistics.getInstance(context)) {
				SharedPreferences.Editor editor = prefs.edit();
				for (Iterator it = events.keys(); it.hasNext();) {
					String key = (String) it.next();
					// Subtracts what was sent rather than clearing. A kept 7 with 5 sent leaves 2;
					// a result of 0 or below removes the key.
					int left = prefs.getInt(key, 0) - events.getInt(key);
					if (left > 0) {
						editor.putInt(key, left);
					} else {
						editor.remove(key);
					}
				}
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failed command: arg1 is errorCode, obj the error text.
	 */
	public void dispatchResult(Handler handler, int cmdType, int errorCode, String errorStr,
			int sequence) {
		if (handler != null) {
			// arg2 carries the sequence, so the caller can match the answer to its request.
			Message msg = handler.obtainMessage(cmdType, errorCode, sequence, errorStr);
			handler.sendMessage(msg);
		}
		if (listener != null) {
			listener.onCommandError(cmdType, sequence, errorCode, errorStr);
		}
	}

	/**
	 * A command answered with ret 0 or 100: arg1 is 0, obj the answer's JSON object. For the
	 * statistics upload (tag the request sent, extra the Context) the counts sent are taken off
	 * the kept ones, so what was counted meanwhile stays for the next upload.
	 */
	public void dispatchSingle(Object tag, JSONObject jo, int sequence, int cmdType,
			Handler handler, Object extra) {
		// The sent counts are taken off before the handler and listener hear of the success.
		if (cmdType == CMD_STATISTICS && tag instanceof byte[] && extra instanceof Context) {
			removeSentStatistics((Context) extra, (byte[]) tag);
		}
		if (handler != null) {
			Message msg = handler.obtainMessage(cmdType, 0, sequence, jo);
			handler.sendMessage(msg);
		}
		if (listener != null) {
			listener.onCommandSuccess(cmdType, sequence, jo, tag);
		}
	}
}
