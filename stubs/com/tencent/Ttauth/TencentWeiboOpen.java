/*
 * A plain stand-in for the Tencent Weibo sign-in SDK, which is not rebuilt here. It signs in the
 * account named in a small JSON settings file whose path is the system property "tauth.account":
 *
 *   {"nick": "...", "name": "...", "openid": "...", "head": "http://...",
 *    "access_token": "...", "refresh_token": "...",          (optional; made up when absent)
 *    "friends": [{"nick": "...", "name": "...", "openid": "...", "headurl": "..."}, ...]}
 *
 * With no property, no file or no "openid" in it, every call answers onCancel. Answers are
 * delivered on the main thread. Static fields as the app uses them: a the access token, c the
 * refresh token, b the open id (set by a sign-in, kept and cleared by the app).
 */
package com.tencent.Ttauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.tauth.http.Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

public class TencentWeiboOpen {
    /** System property naming the JSON settings file of the account to sign in. */
    public static final String ACCOUNT_PROPERTY = "tauth.account";
    private static final String TAG = "TencentWeiboOpen";

    /** Access token of the signed-in account. */
    public static String a;
    /** Open id of the signed-in account. */
    public static String b;
    /** Refresh token of the signed-in account. */
    public static String c;

    private static TencentWeiboOpen instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TencentWeiboOpen() {
    }

    public static synchronized TencentWeiboOpen getInstance(Context context) {
        if (instance == null) {
            instance = new TencentWeiboOpen();
        }
        return instance;
    }

    /** Short name of getInstance(Context). */
    public static TencentWeiboOpen a(Context context) {
        return getInstance(context);
    }

    /**
     * Signs in the account of the settings file: sets a, c and b and answers onSuccess with
     * a JSONObject of nick, name, openid and head; onCancel when no account is set, onFail when
     * the file cannot be read.
     */
    public void a(Context context, final Callback callback) {
        JSONObject account;
        try {
            account = readAccount();
        } catch (Exception e) {
            fail(callback, e);
            return;
        }
        if (account == null) {
            cancel(callback);
            return;
        }
        final JSONObject answer = new JSONObject();
        try {
            answer.put("nick", account.optString("nick", ""));
            answer.put("name", account.optString("name", ""));
            answer.put("openid", account.getString("openid"));
            answer.put("head", account.optString("head", ""));
        } catch (JSONException e) {
            fail(callback, e);
            return;
        }
        a = account.optString("access_token", UUID.randomUUID().toString());
        c = account.optString("refresh_token", UUID.randomUUID().toString());
        b = answer.optString("openid");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(answer);
            }
        });
    }

    /**
     * One page of the account's friends: answers onSuccess with {"hasnext": 1 when more follow,
     * else 0, "info": [{"name", "nick", "headurl", "openid"}, ...]} for count friends from
     * startIndex on; onCancel when no account is set.
     */
    public void getFriendList(int startIndex, int count, final Callback callback) {
        JSONObject account;
        final JSONObject answer = new JSONObject();
        try {
            account = readAccount();
            if (account == null) {
                cancel(callback);
                return;
            }
            JSONArray friends = account.optJSONArray("friends");
            int total = friends == null ? 0 : friends.length();
            int from = Math.max(0, startIndex);
            int to = Math.min(total, from + Math.max(0, count));
            JSONArray info = new JSONArray();
            for (int i = from; i < to; i++) {
                JSONObject f = friends.getJSONObject(i);
                JSONObject item = new JSONObject();
                item.put("name", f.optString("name", ""));
                item.put("nick", f.optString("nick", ""));
                item.put("headurl", f.optString("headurl", f.optString("head", "")));
                item.put("openid", f.getString("openid"));
                info.put(item);
            }
            answer.put("hasnext", to < total ? 1 : 0);
            answer.put("info", info);
        } catch (Exception e) {
            fail(callback, e);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(answer);
            }
        });
    }

    /**
     * Shares a new album with the friends chosen for it. The stand-in has no service to post to:
     * it writes the post to the log and, with a callback, answers onSuccess with {"type", "text",
     * "friends": how many}; onCancel when no account is set.
     */
    public void shareAlbum(int type, String albumName, ArrayList friends, final Callback callback) {
        final JSONObject answer = new JSONObject();
        try {
            if (readAccount() == null) {
                if (callback != null) {
                    cancel(callback);
                }
                return;
            }
            answer.put("type", type);
            answer.put("text", albumName == null ? "" : albumName);
            answer.put("friends", friends == null ? 0 : friends.size());
        } catch (Exception e) {
            if (callback != null) {
                fail(callback, e);
            }
            return;
        }
        Log.i(TAG, "shareAlbum: " + answer);
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(answer);
                }
            });
        }
    }

    /** The settings file's JSON, or null when no account with an "openid" is set. */
    private static JSONObject readAccount() throws IOException, JSONException {
        String path = System.getProperty(ACCOUNT_PROPERTY);
        if (path == null || path.length() == 0) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            JSONObject account = new JSONObject(new String(bytes.toByteArray(), "UTF-8"));
            return account.optString("openid", "").length() == 0 ? null : account;
        } finally {
            in.close();
        }
    }

    private void cancel(final Callback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCancel(0);
            }
        });
    }

    private void fail(final Callback callback, final Exception e) {
        Log.w(TAG, "account settings unreadable", e);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(-1, String.valueOf(e.getMessage()));
            }
        });
    }
}
