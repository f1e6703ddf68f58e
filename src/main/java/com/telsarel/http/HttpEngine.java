/*
 * Builds request bodies through IncodeDecodePackager, wraps each in an HttpTask aimed at a
 * command-specific URL and queues it on the shared HttpThreadPoolController, returning the task's
 * sequence number. Each task gets this engine as its listener. onHttpResponse reads the body as
 * UTF-8 JSON, accepts a ret of 0 or 100, and hands it to the packager's dispatchSingle with the
 * task's tag, extra and handler. Failures go through onHttpError to the packager's dispatchResult.
 * The engine is a lazily created singleton.
 */
package com.telsarel.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.telsarel.gallery3d.app.TLog;
import com.telsarel.gallery3d.util.UpdateSession;

import P.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpEngine implements HttpTaskListener {

	private static HttpEngine instance = null;

	private IncodeDecodePackager packager = null;

	public static String commandUrl = "";

	public static String defaultUrl = "";

	static {
		defaultUrl = "http://stats.example:80/";
		commandUrl = "http://api.example";
	}

	private HttpThreadPoolController threadPoolController = null;

	/**
	 * Only the first call's listener is used; later calls return the existing engine and ignore
	 * their argument.
	 */
	public static HttpEngine getInstance(ICommonCallBackListener listener) {
		if (instance == null) {
			instance = new HttpEngine(listener);
		}
		return instance;
	}

	private HttpEngine(ICommonCallBackListener listener) {
		packager = IncodeDecodePackager.getInstance(listener);
		threadPoolController = HttpThreadPoolController.getInstance();
	}

	/**
	 * The system property gallery.http.url, when set, replaces both server addresses.
	 */
	private String getUrlForCommand(int cmdid) {
		String url = "";
		String override = System.getProperty("gallery.http.url");
		// An empty override counts as unset. Example: with no override, command 105 yields
		// commandUrl plus the checkin path, 104 yields commandUrl alone, and an unlisted id such
		// as 200 falls to defaultUrl.
		String cmdUrl = (override != null && override.length() > 0) ? override : commandUrl;
		String defUrl = (override != null && override.length() > 0) ? override : defaultUrl;
		switch (cmdid) {
		case 103:
		case 105:
		case 109:
			url = cmdUrl + "/PocketKitchenServer/clientInfo/checkin.act";
			break;

		case 111:
		case 104:
			url = cmdUrl;
			break;

		case 110:
		case 102:
			url = cmdUrl;
			break;

		default:
			url = defUrl;
			break;
		}
		return url;
	}

	private String readStream(InputStream in) {
		String jsonStr = "";
		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len = -1;
			// Stops when read returns 0 or -1; on an IOException the text stays empty, which
			// onHttpResponse then reports as error 3.
			while ((len = in.read(buf)) > 0) {
				bos.write(buf, 0, len);
			}
			jsonStr = new String(bos.toByteArray(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return jsonStr;
	}

	private void reportError(int cmdType,int errorCode,String errorStr,HttpTask httpTask){
		
		onHttpError(cmdType,errorCode,errorStr,httpTask);
		
	}
	
	/**
	 * 提交用户使用信息
	 * @throws PackageManager.NameNotFoundException
	 * @throws UnsupportedEncodingException
	 * @throws JSONException
	 */
	public int submitUploadInfo(Context context, Handler handler)
			throws PackageManager.NameNotFoundException, UnsupportedEncodingException, JSONException {

		HttpTask httpTask = null;

		byte[] tnteractParam = packager.buildStatisticsRequest(context);

		int httpCommand = 111;
		httpTask = new HttpTask(this.getUrlForCommand(httpCommand), true, httpCommand, tnteractParam, this);
		httpTask.setHandler(handler);
		// 上传成功后从计数中减去已发送的部分
		httpTask.tag = tnteractParam;
		// The context rides along as extra and, together with the tag, is passed to dispatchSingle
		// on success.
		httpTask.extra = context;
		threadPoolController.submit(httpTask);

		return httpTask.getSequence();
	
	}

	/**
	 * Same flow as the other submit methods: build the body, resolve the URL for the command,
	 * attach the handler that will receive the result, queue the task, and return its sequence so
	 * callers can match replies.
	 */
	public int submitUserInfo(Handler handler)
			throws PackageManager.NameNotFoundException, UnsupportedEncodingException, JSONException {

		HttpTask httpTask = null;

		byte[] tnteractParam = packager.buildCheckinRequest();

		int httpCommand = 105;
		httpTask = new HttpTask(this.getUrlForCommand(httpCommand), true, httpCommand, tnteractParam, this);
		httpTask.setHandler(handler);
		threadPoolController.submit(httpTask);

		return httpTask.getSequence();
	}

	public int submitLogin(Handler handler, final String username, final String passwd)
			throws PackageManager.NameNotFoundException, UnsupportedEncodingException, JSONException {
		HttpTask httpTask = null;

		// Uses command 104, the same id as the update checks, so it resolves to commandUrl and its
		// result is dispatched under 104.
		byte[] tnteractParam = packager.buildFeedbackRequest(username, passwd);

		int httpCommand = 104;
		httpTask = new HttpTask(this.getUrlForCommand(httpCommand), true, httpCommand, tnteractParam, this);
		httpTask.setHandler(handler);
		threadPoolController.submit(httpTask);

		return httpTask.getSequence();
	}

	/**
	 * 检查新版本：结果以 what 104 发给 handler（arg1 0 时 obj 为服务器返回的 JSON）
	 */
	public int requestUpdate(Handler handler) throws UnsupportedEncodingException, JSONException {
		byte[] tnteractParam = packager.buildUpdateRequest();

		int httpCommand = 104;
		HttpTask httpTask = new HttpTask(this.getUrlForCommand(httpCommand), true, httpCommand, tnteractParam, this);
		httpTask.setHandler(handler);
		threadPoolController.submit(httpTask);

		return httpTask.getSequence();
	}

	/**
	 * 关于页的检查新版本：请求同 requestUpdate，结果以 what 104 发给 session 的 handler（tag 为 session）
	 */
	public int checkUpdate(UpdateSession session) throws UnsupportedEncodingException, JSONException {
		byte[] tnteractParam = packager.buildUpdateRequest();

		int httpCommand = 104;
		HttpTask httpTask = new HttpTask(this.getUrlForCommand(httpCommand), true, httpCommand, tnteractParam, this);
		httpTask.setHandler(session.handler);
		httpTask.tag = session;
		threadPoolController.submit(httpTask);

		return httpTask.getSequence();
	}

	/**
	 * 提交用户反馈
	 */
	public int sendFeedback(UserInfo user, String content, String contact)
			throws UnsupportedEncodingException, JSONException {
		byte[] tnteractParam = packager.buildFeedbackRequest(user, content, contact);

		int httpCommand = 102;
		HttpTask httpTask = new HttpTask(this.getUrlForCommand(httpCommand), true, httpCommand, tnteractParam, this);
		// No handler is attached here, so the result is dispatched with whatever handler the task
		// already holds.
		threadPoolController.submit(httpTask);

		return httpTask.getSequence();
	}

	@Override
	public void onHttpError(int cmdType, int errorCode, String errorStr, HttpTask httpTask) {
		if (packager != null) {
			TLog.d("MainHttpEngine", "cmdType=" + cmdType + " errorCode=" + errorCode + " errorStr=" + errorStr + " httpTask=" + httpTask);
			// Forwarded with the task's handler and sequence so the caller can match the error to
			// the id it got back.
			packager.dispatchResult(httpTask.handler, cmdType, errorCode, errorStr, httpTask.getSequence());
		}
	}

	@Override
	public void onHttpResponse(int cmdType, HttpResponse httpResponse, HttpTask httpTask) {
		HttpEntity entity = httpResponse.getEntity();
		InputStream stream = null;
		JSONObject jo;
		try {
			
			stream = entity.getContent();
			if (packager != null) {
				String in = readStream(stream);
				
				// An empty body, including one lost to a read error, is reported as code 3.
				if(in.length() <= 0){
					reportError(cmdType,3,"返回数据为空",httpTask);
					return;
				}
				
				jo = new JSONObject(in);
				// Both 0 and 100 count as success; any other ret, say 5, is reported with 5 as the
				// error code.
				if(jo.getInt("ret")!= 0 && jo.getInt("ret")!= 100)
				{
					reportError(cmdType,jo.getInt("ret"),"服务器异常",httpTask);
					return;
				}
				
				try{
				// A failure inside dispatch is reported with the server's ret, 0 or 100, and empty
				// text.
				packager.dispatchSingle(httpTask.tag, jo, httpTask.getSequence(), cmdType, httpTask.handler, httpTask.extra);
				}catch(Exception e1)
				{
					e1.printStackTrace();
					reportError(cmdType,jo.getInt("ret"),"",httpTask);
				}
			}
		} catch (Exception e12) {
			// Any other exception, such as unparsable JSON or a missing ret, becomes code 1; the
			// early returns above still close the stream in finally.
			e12.printStackTrace();
			reportError(cmdType,1,"接收数据异常",httpTask);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e122) {
					e122.printStackTrace();
				}
			}
		}
	}

}
