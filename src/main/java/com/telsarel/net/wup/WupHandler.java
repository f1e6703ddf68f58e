/*
 * Builds the app's WUP requests, sends them over HTTP and turns the replies into callbacks. Each
 * public request method fills a request object and calls submitTask. submitTask creates an
 * HttpTask, and prepareTask records the task type and callback, encodes the packet through
 * encodePacket and registers this object as observer. When a task reports back through the
 * TaskObserver methods, dispatchResult reads the reply with parseResponse and calls the
 * WupResult's onSuccess or onError with the caller's result code. The static ticket and guid are
 * shared by every request and are read when each packet is encoded.
 */
package com.telsarel.net.wup;

import P.AddAlbumReq;
import P.AddCaseReq;
import P.DelAlbumReq;
import P.GetPicReq;
import P.LoginReq;
import P.ReqHeader;
import P.RspHeader;
import P.UpdateAlbumReq;
import P.UpdateReq;
import P.UserInfo;

import android.util.Log;

import com.telsarel.gallery3d.data.UploadDownloadInfo;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;
import com.telsarel.net.task.DownloadTask;
import com.telsarel.net.task.HttpTask;
import com.telsarel.net.task.TaskObserver;
import com.telsarel.net.utils.CompressUtil;
import com.qq.jce.wup.UniAttribute;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

/**
 * The one instance from getInstance is registered as observer on every task this class builds.
 */
public class WupHandler implements TaskObserver {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static WupHandler instance;
    /**
     * Session ticket copied into each request header at encode time, so setTicket only affects
     * requests encoded afterwards.
     */
    private static String ticket = "";
    /**
     * Public so it can be set directly; like the ticket, it is copied into each header when the
     * request is encoded.
     */
    public static int guid = 0;

    /**
     * 私有构造方法
     */
    private WupHandler() {
    }

    /**
     * 发出请求
     */
    private HttpTask submitTask(int taskType, int id, Object req, WupResult wupResult) {
        // The task type picks the host through getBaseUrl. The id becomes the result code handed
        // back unchanged to onSuccess or onError: getPic passes the picture id, addCase the album
        // id, and most others pass 0.
        HttpTask task = new HttpTask(getBaseUrl(taskType), 2);
        task.setResultCode(id);
        // The body and observer are attached before startAsync, so they are in place before the
        // request runs.
        task = prepareTask(task, req, taskType, wupResult);
        task.startAsync();
        return task;
    }

    /**
     * request pattern task
     */
    private HttpTask prepareTask(HttpTask t, Object req,
                                 int type, WupResult wupResult) {
        // flags must be set before encodePacket, which reads it for the function name and the
        // compression flag; dispatchResult reads it again to decide how to read the reply.
        t.flags = type;
        t.wupResult = wupResult;
        byte[] buffer = encodePacket(t, req);

        t.addObserver(this);
        return attachBody(t, buffer);
    }

    /**
     * 设置请求体
     */
    private HttpTask attachBody(HttpTask task, byte[] buffer) {
        task.setPostBody(buffer);
        return task;
    }

    public static WupHandler getInstance() {
        if (instance == null) {
            instance = new WupHandler();
        }
        return instance;
    }

    /**
     * 压缩请求数据，失败时清除压缩标志并返回原数据
     */
    public static Object compressAttribute(UniAttribute attr, ReqHeader reqHeader) {
        // A null attribute yields null, and the mask is left untouched.
        if (attr == null) {
            return null;
        }
        byte[] encoded = attr.encode();
        Object imp;
        try {
            // On success the request becomes the compressed bytes of the encoded attribute.
            imp = CompressUtil.compress(encoded);
        } catch (Exception e) {
            // Clears bit 0 so the header says the body is not compressed (mask 1 becomes 1 & ~1 =
            // 0), and the plain request stored under "b" is sent instead.
            reqHeader.mask = (byte) (reqHeader.mask & ~1);
            e.printStackTrace();
            imp = attr.get("b");
        }
        return imp;
    }

    public static void setTicket(String ticket) {
        WupHandler.ticket = ticket;
    }

    // 上传图片(addPic)的请求不压缩
    private boolean shouldMask(int taskType) {
        return (taskType != 4);
    }

    /**
     * 生成消息体
     */
    private byte[] encodePacket(HttpTask task, Object req) {
        UniPacket packet = new UniPacket();
        packet.setEncodeName("UTF-8");
        packet.setFuncName(getFuncName(task.flags));
        packet.setServantName("P");
        // The servant name, function name and request id identify the call to the server; request
        // id 0 is used for every call.
        packet.setRequestId(0);

        ReqHeader head = new ReqHeader();
        head.setGuid(guid);
        head.setTicket(ticket);

        if (shouldMask(task.flags)) {
            head.setMask((byte) 1);
        }

        // For any type except 4, the request is wrapped in an attribute under key "b" and replaced
        // by its compressed bytes. If compressAttribute cleared the mask, the request is left as
        // it was.
        if (head.getMask() == 1) {
            UniAttribute attr = new UniAttribute();
            attr.put("b", req);
            req = compressAttribute(attr, head);
        }
        packet.put("reqHeader", head);
        packet.put("req", req);

        // If encoding fails, the trace is printed and null is returned as the body later passed to
        // setPostBody.
        byte[] buffer = null;
        try {
            buffer = packet.encode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    public static String getTicket() {
        return ticket;
    }

    /**
     * 获取服务器端地址；系统属性 gallery.wup.url 设置时，所有请求都发往它
     */
    private String getBaseUrl(int type) {
        String url = System.getProperty("gallery.wup.url");
        if (url != null && url.length() > 0)
            return url;
        // Types 4 (addPic) and 5 (getPic) go to the media host; all other types go to the service
        // host.
        if ((4 != type)
                && (type != 5))
            return "https://service.example/app/";
        else
            return "https://media.example/";
    }

    /**
     * 获取功能名字
     */
    private String getFuncName(int type) {
        // An unknown type keeps the empty name, which is logged and then sent as the function
        // name.
        String value = "";
        switch (type) {
            case 1:
                value = "login";
                break;
            case 2:
                value = "addAlbum";
                break;
            case 3:
                value = "addCase";
                break;
            case 4:
                value = "addPic";
                break;
            case 5:
                value = "getPic";
                break;
            case 6:
                value = "getNewContent";
                break;
            case 7:
                value = "updateAlbum";
                break;
            case 8:
                value = "delUser";
                break;
            case 9:
                value = "delAlbum";
                break;
            // Type 10 shares the updateAlbum name with type 7; removeAlbumUsers uses it with only
            // the id and the removed users set.
            case 10:
                value = "updateAlbum";
                break;
        }
        Log.i("WupHandler", "wup request type: " + value);
        return value;
    }

    /**
     * 解析响应数据
     */
    private HttpTask parseResponse(HttpTask inputTask) {
        UniPacket packet = new UniPacket();
        packet.setEncodeName("UTF-8");

        byte[] response = inputTask.getResponseBody();
        // A failed request has no body: no header is read, and dispatchResult reports the error.
        if (response != null)
            packet.decode(response);

        // If the body was missing, the packet stays empty, so the header and attachment read from
        // it are what dispatchResult checks.
        inputTask.responseHeader = (RspHeader) packet.get("rspHeader");
        inputTask.attachment = packet.get("rsp");

        // With mask 1 the reply is wrapped the same way as a request: compressed bytes of an
        // attribute whose "b" entry holds the result. If unpacking fails, the attachment becomes
        // null.
        if (inputTask.responseHeader != null
                && inputTask.responseHeader.mask == 1
                && inputTask.attachment != null) {
            UniAttribute attr = decodeAttribute(inputTask.attachment);
            inputTask.attachment = (attr != null) ? attr.get("b") : null;
        }

        return inputTask;
    }

    /**
     * 解压缩
     */
    public static UniAttribute decodeAttribute(Object obj) {
        if (obj == null) {
            return null;
        } else if (obj instanceof byte[]) {
            byte[] old = (byte[]) obj;
            byte[] imp = null;
            try {
                imp = CompressUtil.decompress(old);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            UniAttribute attr = new UniAttribute();
            attr.decode(imp);
            return attr;
        } else if (obj instanceof UniAttribute) {
            return (UniAttribute) obj;
        } else {
            return null;
        }
    }

    /**
     * 获取图片
     */
    public HttpTask getPic(int id, int picType, int createId, int caseId,
                           WupResult wupResult) {
        GetPicReq req = new GetPicReq();
        req.setId(id);
        req.setPicType(picType);
        req.setCreateid(createId);
        req.setCaseid(caseId);

        // The picture id is the result code, so callers can match each returned image to its
        // request.
        HttpTask task = submitTask(5, id, req,
                wupResult);
        return task;
    }

    /**
     * 下载图片（异步，结果回调 wupResult）: getPic of the whole picture (EPT_LARGE), as the
     * download folder keeps it. The callers' timeout goes unused: the connection keeps its own.
     */
    public HttpTask downloadPic(int id, int timeout, int createId, int caseId,
                                WupResult wupResult) {
        return getPic(id, 2, createId, caseId, wupResult);
    }

    /**
     * 删除相册
     */
    public HttpTask deleteAlbum(int id, WupResult wupResult) {
        DelAlbumReq req = new DelAlbumReq();
        req.setId(id);

        // Callers get 0 as the result code for deletes.
        HttpTask task = submitTask(9, 0, req,
                wupResult);
        return task;
    }

    /**
     * 更新相册名字和成员
     */
    public HttpTask updateAlbum(int id, String title,
                                ArrayList newUsers, ArrayList oldUsers,
                                ArrayList delUsers, int titlePage, WupResult wupResult) {

        UpdateAlbumReq req = new UpdateAlbumReq();
        req.setId(id);
        req.setTitle(title);
        req.setNewUsers(newUsers);
        req.setOldUsers(oldUsers);
        req.setDelUsers(delUsers);
        req.setTitlePage(titlePage);

        // The album id is the result code.
        HttpTask task = submitTask(7, id, req,
                wupResult);
        return task;
    }


    /**
     * 从相册移除成员，与 removeAlbumUsers 相同
     */
    public HttpTask inviteUsers(int id, ArrayList delUsers, WupResult wupResult) {
        return removeAlbumUsers(id, delUsers, wupResult);
    }

    /**
     * 删除相册，与 deleteAlbum 相同
     */
    public HttpTask requestAlbumMembers(int id, WupResult wupResult) {
        return deleteAlbum(id, wupResult);
    }

    public HttpTask removeAlbumUsers(int id, ArrayList delUsers,
                                     WupResult wupResult) {
        UpdateAlbumReq req = new UpdateAlbumReq();
        req.setId(id);
        req.setDelUsers(delUsers);

        // Sent as type 10 with result code 0.
        HttpTask task = submitTask(10, 0, req,
                wupResult);
        return task;
    }

    /**
     * 获取新内容
     */
    public HttpTask getNewContent(long updateTime, WupResult wupResult) {
        UpdateReq req = new UpdateReq();
        req.setUpdateTime(updateTime);

        HttpTask task = submitTask(6, 0, req, wupResult);
        return task;
    }

    /**
     * 已有账号（uid 已知）登录：取新内容，与 getNewContent 相同
     */
    public HttpTask loginWithUid(long uid, WupResult wupResult) {
        // The uid value is sent as the update time of a getNewContent request.
        return getNewContent(uid, wupResult);
    }

    /**
     * 新用户登录，与 login 相同
     */
    public HttpTask loginWithUser(UserInfo user, WupResult wupResult) {
        return login(user, wupResult);
    }

    /**
     * 登录
     */
    public HttpTask login(UserInfo user, WupResult wupResult) {
        LoginReq req = new LoginReq();
        req.setUser(user);

        HttpTask task = submitTask(1, 0, req, wupResult);
        return task;
    }

    /**
     * 提交图片
     */
    public HttpTask uploadPic(UploadDownloadInfo info,
                              WupResult wupResult) {
        // Built directly instead of through submitTask. The body is info.data as it stands, with
        // no packet, header, ticket or compression, and the task is handed to dequeue rather than
        // startAsync. info.id becomes the result code.
        HttpTask task = new HttpTask(getBaseUrl(4), 2);
        task.setResultCode(info.id);
        task.flags = 4;
        task.wupResult = wupResult;
        task.setPostBody(info.data);
        task.setUploadInfo(info);
        task.addObserver(this);

        task.dequeue();
        return task;
    }

    /**
     * 添加案例
     */
    public HttpTask addCase(String title, int albumId, ArrayList list,
                            WupResult wupResult) {
        AddCaseReq req = new AddCaseReq();
        req.setTitle(title);
        req.setAlbumId(albumId);
        req.setList(list);

        HttpTask task = submitTask(3,
                albumId, req, wupResult);
        return task;
    }

    /**
     * 添加相册
     */
    public HttpTask addAlbum(String title, ArrayList newUsers, ArrayList oldUsers, int titlePage,
                             WupResult wupResult) {

        AddAlbumReq req = new AddAlbumReq();
        req.setAlbumName(title);
        req.setNewUsers(newUsers);
        req.setOldUsers(oldUsers);
        req.setTitlePage(titlePage);

        HttpTask task = submitTask(2, 0, req, wupResult);
        return task;
    }

    /**
     * Start events are not acted on.
     */
    public void onStart(HttpTask task) {

    }

    @Override
    public void onStart(Object arg0) {
        onStart((HttpTask) arg0);
    }

    /**
     * 下载图片
     */
    public byte[] downloadPic(ThreadPool$JobContext jc, int id, int picType,
                              int createid, int caseId) {
        System.out.println(id);
        // Runs on the given job context with a DownloadTask and a null WupResult. dispatchResult
        // therefore returns early for this task, and the raw body is returned to the caller
        // instead.
        HttpTask task = new DownloadTask(
                getBaseUrl(5), 2, jc);
        GetPicReq req = new GetPicReq();
        req.setId(id);
        req.setPicType(picType);
        req.setCreateid(createid);
        req.setCaseid(caseId);

        prepareTask(task, req,
                5, null);
        task.runJob(jc);

        return task.getResponseBody();
    }

    public void onFailure(HttpTask task) {

    }

    @Override
    public void onComplete(Object arg0) {
        // Completion events go to onFailure, whose body is empty.
        onFailure((HttpTask) arg0);
    }

    public void onCancel(HttpTask task) {

    }

    @Override
    public void onError(Object arg0) {
        // Error events go to onCancel(HttpTask), whose body is empty.
        onCancel((HttpTask) arg0);
    }

    public void dispatchResult(HttpTask task) {
        Object attachment = new Object();

        if (task == null)
            return;

        WupResult wupResult = task.wupResult;
        // A null callback covers the synchronous downloadPic, whose caller reads the body itself.
        if (wupResult == null) {// 下载图片的JobContext
            return;
        }

        if (task.flags == 5) {// 下载图片
            byte[] img = task.getResponseBody();
            // getPic replies are the raw picture, not a packet. A null body or a body of exactly 2
            // bytes counts as an error, with the length as the code: a 2-byte body gives
            // onError(resultCode, 2, 5) and no body gives 0.
            if (img != null && img.length != 2) {
                wupResult.onSuccess(task.resultCode, img, task.flags);
            } else {
                wupResult.onError(task.resultCode, img != null ? img.length : 0,
                        task.flags);
            }
            return;
        } else {
            HttpTask task2 = parseResponse(task);
            attachment = task2.attachment;
            RspHeader responseHeader = task2.responseHeader;

            // No header means the reply was missing or was not a packet; the task's eventType is
            // passed as the error code.
            if (task.flags != 5
                    && responseHeader == null) {// 请求出错
                wupResult.onError(task.resultCode, task.eventType,
                        task.flags);
                return;
            } else if (task.flags == 5) {
                wupResult.onSuccess(task.resultCode, attachment,
                        task.flags);
                return;
            }

            // fromCode maps the server code to a type; EPT_ERROR and EPT_WARM both fail the call
            // with the raw code.
            int rspCode = responseHeader.getRspCode();
            WupHandler$ERspCodeType type = WupHandler$ERspCodeType.fromCode(rspCode);
            if (type.equals(WupHandler$ERspCodeType.EPT_ERROR)
                    || type.equals(WupHandler$ERspCodeType.EPT_WARM)) {
                wupResult.onError(task.resultCode, rspCode,
                        task.flags);
                return;
            }

            // For uploads, callers receive the response code as the result instead of the
            // attachment.
            if (task.flags == 4) {// 发送图片（即上传图片给服务器）
                attachment = rspCode;
            }
            wupResult.onSuccess(task.resultCode, attachment, task.flags);
        }
    }

    @Override
    public void onProgress(Object arg0) {
        // Each progress event from a task runs dispatchResult on it.
        dispatchResult((HttpTask) arg0);
    }

    public void notifyCompletion(HttpTask task) {
        // Reports the task's error type through onError, with the task's result code and type.
        task.wupResult.onError(task.resultCode, task.getErrorType(),
                task.flags);
    }

    @Override
    public void onCancel(Object arg0) {
        // Cancel events are reported to the caller as errors through notifyCompletion.
        notifyCompletion((HttpTask) arg0);
    }
}
