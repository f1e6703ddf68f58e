/*
 * Decodes one framed message from a peer's socket stream and turns it into state changes, replies
 * and Handler messages. Each frame starts with a 4-byte type flag and a 4-byte length, and
 * onReceive reads both before a switch on the flag reads the payload. Most branches post a Message
 * whose what equals the flag to the Handler given at construction. User lists go into the Users
 * singleton and transfer records into ResultList. File offers are answered through NetControl, and
 * file data is written under Const.FILE_STORE_PATH. Returning false marks the frame as not
 * handled, mostly after a short read or when WifiControl reports that this device is not online.
 */
package com.telsarel.connection.netprotocol;

import android.os.Handler;
import android.os.Message;

import com.telsarel.connection.common.Const;
import com.telsarel.connection.common.ContextControl;
import com.telsarel.connection.common.ResultList;
import com.telsarel.connection.common.User;
import com.telsarel.connection.netcontrol.NetControl;
import com.telsarel.connection.netcontrol.NetReceiveBase;
import com.telsarel.connection.tools.EncryptUtil;
import com.telsarel.connection.tools.FileUtil;
import com.telsarel.connection.tools.HistoryRecordInfo;
import com.telsarel.connection.wificontrol.WifiControl;
import com.telsarel.gallery3d.app.TLog;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class NetMsgReceiveHandler extends NetReceiveBase {
    private static final String TAG = "NetMsgReceiveHandler";
    /**
     * Every notification this class posts goes to this Handler, and it is used without a null
     * check, so the constructor must be given a real Handler.
     */
    private Handler handler= null;

    public NetMsgReceiveHandler(Handler handler){
        this.handler=handler;
    }


    /**
     * Reads one frame per call and must leave the stream at the start of the next one, so each
     * branch has to consume as many bytes as the sender wrote. A null from the NetMsgUtil readers
     * means the stream ended or failed, and the call then returns false. The remote IP is the key
     * used to find the peer in Users.
     */
    @Override
    public boolean onReceive(DataInputStream dataInputStream, String remoteIP) throws IOException {


        // The length read next covers only the first payload block; flags 2 and 8 carry more data
        // after it, each read by its own branch.
        head = NetMsgUtil.readIntByte4(dataInputStream);
        if(head==null)return false;
        int flag = NetMsgUtil.byteToInt(head);
        head = NetMsgUtil.readIntByte4(dataInputStream);
        if(head==null)return false;
        int lenth = NetMsgUtil.byteToInt(head);


        switch (flag) {
            //<editor-fold desc="NETMSG_NOTICE_ONLINE">
            case 1:
                TLog.d(TAG,"--58--NETMSG_NOTICE_ONLINE");
                // Join notices are ignored unless this device is already online. The payload must
                // split on '*' into exactly three fields; otherwise nothing is posted, but the
                // frame still counts as handled.
                if (!WifiControl.getInstance().isConnected) return false;
                Message mess = new Message();
                mess.what = 1;
                byte[] bytes = NetMsgUtil.readInt(dataInputStream, lenth);
                if(bytes==null)return false;
                String[] data = new String(bytes).split("\\*");
                if (data.length == 3) {
                    mess.obj = new User(data[0], data[1], data[2]);    //用户名 手机id 地址
                    handler.sendMessage(mess);
                }
                break;
            //</editor-fold>

            //<editor-fold desc="NETMSG_ANSWER_ONLINE">
            case 2:
                TLog.d(TAG,"--76--NETMSG_ANSWER_ONLINE");
                if(WifiControl.getInstance().isConnected) {
                    // already online: this answer is read to its end and dropped
                    bytes = NetMsgUtil.readInt(dataInputStream, lenth);
                    if(bytes==null)return false;
                    // A positive answer carries a second length-prefixed user list, which must
                    // also be read so that the stream stays aligned.
                    if (NetMsgUtil.byteToInt(bytes) == 1) {
                        head = NetMsgUtil.readIntByte4(dataInputStream);
                        if(head==null || NetMsgUtil.readInt(dataInputStream, NetMsgUtil.byteToInt(head))==null)return false;
                    }
                    return true;
                }
                mess = new Message();
                mess.what = 2;
                bytes = NetMsgUtil.readInt(dataInputStream, lenth);
                if(bytes==null)return false;
                // The payload decodes as an integer: 1 means the join was accepted, and any other
                // value is posted as false with nothing more read.
                if (NetMsgUtil.byteToInt(bytes) == 1) {
                    mess.obj = true;
                } else {
                    mess.obj = false;
                }
                if((Boolean)mess.obj){
                    // Setting this before the list is parsed means that flag-5 lists and the other
                    // notices are accepted from now on.
                    WifiControl.getInstance().isConnected=true;
                    head = NetMsgUtil.readIntByte4(dataInputStream);
                    if(head==null)return false;
                    int len = NetMsgUtil.byteToInt(head);
                    byte[] mybytes=NetMsgUtil.readInt(dataInputStream, len);
                    if(mybytes==null)return false;
                    // Entries are comma-separated with fields split on '*'. For "x*y*A,p*q*B" on a
                    // device whose own IP is B, only the first user is kept. The third field of
                    // every entry is read, so each entry needs at least three fields.
                    data = new String(mybytes).split(",");
                    List<User> userListTemp = new ArrayList<User>();
                    for (int i = 0; i < data.length; i++) {
                        String[] temp = data[i].split("\\*");
                        // String.split never yields null elements, so in effect only entries whose
                        // address equals this device's own IP are left out.
                        if (temp[0] == null || temp[1] == null || !temp[2].equals(WifiControl.getInstance().getMyIp())) {
                            User user = new User(temp[0], temp[1], temp[2]);    //用户名 手机id 地址
                            userListTemp.add(user);
                        }
                    }
                    Users.getInstance().setList(userListTemp);
                }
                // The posted obj is a Boolean; when it is false, the Users list is left untouched.
                handler.sendMessage(mess);
                break;
            //</editor-fold>

            //<editor-fold desc="NETMSG_NOTICE_OFFLINE">
            case 3:
                TLog.d(TAG,"--150--NETMSG_NOTICE_OFFLINE");
                // No payload is read for this flag. The user stored for the sender's IP is posted,
                // and it may be null, as the flag-6 branch also allows.
                if (!WifiControl.getInstance().isConnected)return false;
                mess = new Message();
                mess.what = 3;
                User user=Users.getInstance().getUser(remoteIP);
                mess.obj=user;
                handler.sendMessage(mess);
                break;
            //</editor-fold>

            //<editor-fold desc="NETMSG_NOTICE_CANCELONLINE">
            case 4:
                TLog.d(TAG,"--481--NETMSG_NOTICE_CANCELONLINE");
                if (!WifiControl.getInstance().isConnected)return false;
                mess = new Message();
                mess.what = 4;
                bytes = NetMsgUtil.readInt(dataInputStream, lenth);
                if(bytes==null)return false;
                // The payload is posted as a String decoded with the platform default charset.
                mess.obj = new String(bytes);
                handler.sendMessage(mess);
                break;
            //</editor-fold>

            //<editor-fold desc="NETMSG_SEND_USERS">
            case 5:
                TLog.d(TAG, "--91--接受最新用户列表，wifi是否连接="+WifiControl.getInstance().isConnected);
                // Uses the same parsing and own-IP filtering as the accepted-join list in flag 2,
                // but the list is the whole payload and the posted message carries no obj.
                if (!WifiControl.getInstance().isConnected)return false;

                mess = new Message();
                mess.what = 5;
                bytes = NetMsgUtil.readInt(dataInputStream, lenth);
                if(bytes==null)return false;
                data = new String(bytes).split(",");

                List<User> userListTemp = new ArrayList<>();
                userListTemp.clear();
                for (int i = 0; i < data.length; i++) {
                    String[] temp = data[i].split("\\*");
                    if (temp[0] == null || temp[1] == null || !temp[2].equals(WifiControl.getInstance().getMyIp())) {
                        User userTemp = new User(temp[0], temp[1], temp[2]);    //用户名 手机id 地址
                        userListTemp.add(userTemp);
                    }
                }
                Users.getInstance().setList(userListTemp);
                handler.sendMessage(mess);
                break;
            //</editor-fold>

            //<editor-fold desc="NETMSG_SEND_FILE_ASK">
            case 6:
                TLog.d(TAG,"--163--NETMSG_SEND_FILE_ASK");
                if (!WifiControl.getInstance().isConnected)  return false;
                TLog.d(TAG,"--167--length=" +lenth);
                bytes=NetMsgUtil.readInt(dataInputStream,lenth);
                if(bytes==null)return false;
                // Offers are separated by '#', and each splits on '*' into a source path, an
                // identifier that is matched against existing records, and a size parsed as a
                // long.
                String data1=new String(bytes);
                String[] temp=data1.split("\\#");
                HistoryRecordInfo[] infolist = new HistoryRecordInfo[temp.length];
                // Holds only offers with no unfinished record; these go to the user for
                // confirmation, while resumable offers are answered at once below.
                Vector<HistoryRecordInfo> isFinishedJobList=new Vector<>();
                for (int j=0;j<temp.length;j++) {
                    String[] fileinfo = temp[j].split("\\*");
                    User sender = Users.getInstance().getUser(remoteIP);
                    // Returning here drops the rest of the offer, and answers already sent for
                    // earlier entries stay sent.
                    if (sender == null) return true;    //不认识的发送者，忽略
                    // The local target is the store directory plus the name after the last '/'.
                    // For example, a source path ending in /DCIM/a.jpg becomes
                    // Const.FILE_STORE_PATH + "a.jpg".
                    infolist[j] = new HistoryRecordInfo(sender.getUserName(), ResultList.getInstance().getMyName(), sender.getMacAdress(), WifiControl.getInstance().getMyMacAdress(), fileinfo[0], Const.FILE_STORE_PATH + fileinfo[0].substring(fileinfo[0].lastIndexOf('/') + 1), Long.parseLong(fileinfo[2]), fileinfo[1], -1, 1, null, 0);


                    // A hit means an earlier transfer of the same file, from the same peer to this
                    // device, did not finish.
                    int index = ResultList.getInstance().isHasNoCompeletedMission(sender.getMacAdress(), WifiControl.getInstance().getMyMacAdress(), fileinfo[0], fileinfo[1]);
                    if (index == -1) {    //没有未完成的传输任务
                        isFinishedJobList.add(infolist[j]);

                    } else {    //有未完成的记录
                        int state = ResultList.getInstance().getRecordList().get(index).getState();
                        // State 0 is what the flag-8 branch sets while bytes are arriving. An
                        // offer for a transfer that is still running is therefore dropped whole,
                        // and nothing is posted.
                        if (state == 0) {
                            //分享曾经分享过的，认定为不合法
                            return true;
                        }
                        final File file = new File(Const.FILE_STORE_PATH + fileinfo[0].substring(fileinfo[0].lastIndexOf('/') + 1));
                        TLog.d(TAG,"path:" + Const.FILE_STORE_PATH + fileinfo[0].substring(fileinfo[0].lastIndexOf('/') + 1));
                        // An existing partial file is accepted without asking, and its current
                        // length is sent back so the sender resumes from there. When there is no
                        // file, the sender is told to start at 0.
                        if (file.exists()) {
                            TLog.d(TAG, "file.exists:true" + "   " + file.length());

                            NetControl.getInstance().sendData(new NetMsgSendFileAnswer(Users.getInstance().getUser(remoteIP), true, fileinfo[0], fileinfo[1], file.length(), Long.parseLong(fileinfo[2])));

                        } else {
                            TLog.d(TAG, "file.exists:false");

                            NetControl.getInstance().sendData(new NetMsgSendFileAnswer(Users.getInstance().getUser(remoteIP), true, fileinfo[0], fileinfo[1], 0, Long.parseLong(fileinfo[2])));
                        }
                    }
                }
                //弹出对话框给用户确认
                mess = new Message();
                // Posted even when the list is empty, for example when every offered file was a
                // resume.
                mess.what = 6;
                mess.obj = isFinishedJobList;
                handler.sendMessage(mess);
                break;
            //</editor-fold>

            //<editor-fold desc="NETMSG_SEND_FILE_ANSWER">
            case 7:
                TLog.d(TAG, "--216--NETMSG_SEND_FILE_ANSWER");
                if (!WifiControl.getInstance().isConnected)return false;
                bytes = NetMsgUtil.readInt(dataInputStream, lenth);
                if(bytes==null)return false;
                // This is the reply to an offer this device made. Entries are separated by '#',
                // and each holds accept*path*checksum*received*total.
                data1 = new String(bytes);
                String[] tempresult = data1.split("\\#");
                for (int i = 0; i < tempresult.length; i++) {
                    String[] dataresult = tempresult[i].split("\\*");
                    TLog.d(TAG,"param[2]:" + dataresult[2]);
                    // Boolean.parseBoolean treats anything other than "true" (in any case) as a
                    // refusal. One what=7 message is posted per entry before that entry's file is
                    // handled.
                    boolean isAccept = Boolean.parseBoolean(dataresult[0]);
                    mess = new Message();
                    mess.what = 7;
                    mess.obj = isAccept;
                    handler.sendMessage(mess);

                    if (isAccept) {
                        String filePath = dataresult[1];
                        String fileMd5 = dataresult[2];
                        long receiveLength = Long.parseLong(dataresult[3]);

                        long fileLength = Long.parseLong(dataresult[4]);

                        File file = new File(filePath);
                        // A missing file, or a checksum mismatch below, stops the whole frame with
                        // false, so later entries are not processed.
                        if (!file.exists()) return false;
                        StringBuffer sb = new StringBuffer();
                        // The checksum is rebuilt from this device's MAC, the absolute path, the
                        // modification time and the size, so a file changed or moved since the
                        // offer no longer matches.
                        sb.append(WifiControl.getInstance().getMyMacAdress()).append(file.getAbsolutePath()).append(file.lastModified()).append(file.length());
                        String mfileMd5 = EncryptUtil.getMD5(sb.toString());
                        TLog.d(TAG, "NETMSG_SEND_FILE_ANSWER-----------------");
                        TLog.d(TAG, "buffer:" + sb);
                        TLog.d(TAG, "mfileMd5:" + mfileMd5);
                        TLog.d(TAG, "NETMSG_SEND_FILE_ANSWER-----------------");
                        if (!mfileMd5.toString().equals(fileMd5)) return false;
                        User receive = Users.getInstance().getUser(remoteIP);
                        // Progress is a whole percentage: 250 of 1000 bytes gives 25. Math.max
                        // keeps a zero-length file from dividing by zero.
                        HistoryRecordInfo onhisotryinfo = new HistoryRecordInfo(ResultList.getInstance().getMyName(), receive.getUserName(), WifiControl.getInstance().getMyMacAdress(), receive.getMacAdress(), filePath, filePath, fileLength, fileMd5, (int) (receiveLength * 100 / Math.max(1, fileLength)), 1, null,0);
                        int index = ResultList.getInstance().isHasNoCompeletedMission(onhisotryinfo);
                        // A new transfer is recorded and sent from offset 0. An existing one
                        // resumes from the byte count the receiver reported, unless its state is
                        // 0, which rejects the frame.
                        if (index == -1) {
                            ResultList.getInstance().addRecord(onhisotryinfo);

                            NetControl.getInstance().sendData(new NetMsgSendFile(Users.getInstance().getUser(remoteIP), onhisotryinfo,0));
                        } else {
                            if (ResultList.getInstance().getRecordList().get(index).getState() == 0)
                                return false;
                            NetControl.getInstance().sendData(new NetMsgSendFile(Users.getInstance().getUser(remoteIP), onhisotryinfo,receiveLength));
                        }


                    }
                }
                break;
            //</editor-fold>

            //<editor-fold desc="NETMSG_SEND_FILE">
            case 8:
                TLog.d(TAG,"--289--NETMSG_SEND_FILE");
                if (!WifiControl.getInstance().isConnected)return false;

                mess = new Message();
                // What 12 announces an incoming file, and what 13 is posted after the body is
                // read; neither code equals this flag.
                mess.what = 12;

                bytes = NetMsgUtil.readInt(dataInputStream, lenth);
                if(bytes==null)return false;
                // After the header comes a 4-byte flag, where 1 means append to a partial file,
                // followed by the file's remaining bytes.
                byte[] continueFlag=NetMsgUtil.readIntByte4(dataInputStream);
                if(continueFlag==null)return false;
                boolean isgoon=(NetMsgUtil.byteToInt(continueFlag)==1);

                // The header is XOR-decrypted text whose fields, split on '*', are path,
                // identifier, sender offset and total size.
                String decrrydata = EncryptUtil.XORDecrypt(new String(bytes));
                String[] receiveInfos = decrrydata.split("\\*");
                TLog.d(TAG,"--Stanley-- filePath" +new File(receiveInfos[0]).getName());
                User sender = Users.getInstance().getUser(remoteIP);
                if (sender == null) return false;   //不认识的发送者，文件内容无法跳过
                // Progress starts from the sender's offset: offset 512 of a 2048-byte total gives
                // 25.
                final HistoryRecordInfo onhisotryinfo = new HistoryRecordInfo(sender.getUserName(), ResultList.getInstance().getMyName(), sender.getMacAdress(), WifiControl.getInstance().getMyMacAdress(), receiveInfos[0], Const.FILE_STORE_PATH + receiveInfos[0].substring(receiveInfos[0].lastIndexOf('/') + 1), Long.parseLong(receiveInfos[3]), receiveInfos[1], (int) (Long.parseLong(receiveInfos[2]) * 100 / Math.max(1, Long.parseLong(receiveInfos[3]))), 1, null,0);

                //弹出新的通知
                handler.sendMessage(mess);

                // An unfinished record is reused if one exists, otherwise one is added. Either way
                // its state becomes 0 while bytes arrive, and flags 6 and 7 refuse records in that
                // state.
                int index = ResultList.getInstance().isHasNoCompeletedMission(onhisotryinfo);
                if (index == -1) {
                    index = ResultList.getInstance().addRecord(onhisotryinfo);
                }
                ResultList.getInstance().getRecordList().get(index).setState(0);

                //开始接受并存储
                long fileLength = onhisotryinfo.getTotleSize();
                long recivedLength = 0;
                int len;
                byte[] readBuf = new byte[4048];
                File receiveFile = new File(onhisotryinfo.getFilePath());
                // In append mode the existing file's length counts as already received; otherwise
                // an old file is deleted and a new one is created along with its directories.
                // Append with no existing file starts at 0, because FileOutputStream in append
                // mode creates the file.
                if (receiveFile.exists()) {
                    //文件已经存在，为续传或者覆盖
                    if (isgoon) {
                        recivedLength = receiveFile.length();
                    } else {
                        //文件存在，要求覆盖，先删除之前文件
                        receiveFile.delete();
                    }
                } else {
                    if (!isgoon){
                        //文件不存在，新建
                        TLog.d(TAG, "--330--receiveFile.path=" + receiveFile.getAbsolutePath());
                        receiveFile.getParentFile().mkdirs();
                        receiveFile.createNewFile();
                    }
                }
                BufferedOutputStream fbos = null;
                long nowSpeed = 0;
                long lastSize = 0;
                int lastProgress = 0;
                long freshUICount = 1;
                long nowTime = 0;
                // Megabytes are counted by integer division, so a file of exactly 50 MB falls in
                // the 5% band. freshUICount is the step between progress refreshes.
                if (fileLength / (1024 * 1024) > 200) {
                    freshUICount = 1;   //每1%更新一次进度
                } else if (fileLength / (1024 * 1024) > 50) {
                    freshUICount = 2;   //每2%更新一次进度
                } else {
                    freshUICount = 5;   //每5%更新一次进度
                }
                if (isgoon) {
                    fbos = new BufferedOutputStream(new FileOutputStream(receiveFile, true));
                } else {
                    fbos = new BufferedOutputStream(new FileOutputStream(receiveFile));
                }
                try {
                    while (true) {
                        // Full-buffer reads run only while a whole buffer still fits before the
                        // end. A read may return fewer bytes, which is fine because recivedLength
                        // advances by len.
                        if (readBuf.length + recivedLength <= fileLength) {
                            if ((len = dataInputStream.read(readBuf)) == -1) {
                                return false;
                            }
                            index = ResultList.getInstance().isHasNoCompeletedMission(onhisotryinfo);
                            fbos.write(readBuf, 0, len);
                            recivedLength += len;
                            // While the record is paused, no progress is shown and control falls
                            // through to the tail loop, which then reads the rest of the file
                            // without updates.
                            if (!ResultList.getInstance().isPause(index)) {
                                //记录进度，更改UI
                                if (1000 < (System.currentTimeMillis() - nowTime)) {
                                    nowTime = System.currentTimeMillis();
                                    nowSpeed = recivedLength - lastSize;
                                    lastSize = recivedLength;
                                }

                                ResultList resultList = ResultList.getInstance();
                                index = resultList.isHasNoCompeletedMission(onhisotryinfo);
                                // Progress is refreshed only for a new percentage that is a
                                // multiple of the step. With a step of 5, 23% is skipped and 25%
                                // is shown once.
                                if ((100 * recivedLength / fileLength) % freshUICount == 0 && 100 * recivedLength / fileLength > lastProgress) {
                                    lastProgress = (int) (100 * recivedLength / fileLength);
                                    resultList.freshHistoryProgress(index, lastProgress, nowSpeed);
                                }
                                resultList.isHasNoCompeletedMission(onhisotryinfo);
                                continue;
                            }
                        }
                        // read whatever is left of the file in buffer-sized pieces
                        len = (int) Math.min(readBuf.length, fileLength - recivedLength);
                        while (len > 0) {
                            int l = dataInputStream.read(readBuf, 0, len);
                            if (l == -1) {
                                return false;
                            }
                            recivedLength += l;
                            len = (int) Math.min(readBuf.length, fileLength - recivedLength);
                            fbos.write(readBuf, 0, l);
                        }
                        fbos.flush();
                        break;
                    }

                } catch (IOException e) {
                    // An I/O error ends the read. The finally block then records the transfer as
                    // unfinished, and the frame is still reported as handled.
                    e.printStackTrace();
                    TLog.d(TAG,"receiver Exception");
                } finally {
                    // This also runs after an early return false at end of stream, so the file is
                    // closed and the record state is updated in every case.
                    fbos.close();
                    TLog.d(TAG,"receiver finally");
                    index = ResultList.getInstance().isHasNoCompeletedMission(onhisotryinfo);
                    //全部接收，更新状态

                    if (recivedLength == fileLength) {
                        ResultList.getInstance().compeletedMission(index);
                        FileUtil.notyfyMediaAdd(receiveFile, ContextControl.APPLICATIONCONTEXT);
                        FileUtil.fileScan(receiveFile.getAbsolutePath());
                    } else {
                        if (!ResultList.getInstance().isPause(index)) {
                            ResultList.getInstance().getRecordList().get(index).setState(1);
                        }
                    }
                }
                TLog.d(TAG,"receive over");

                // Posted only when the body loop ends without one of the early returns.
                Message mess1 = new Message();
                mess1.what = 13;
                handler.sendMessage(mess1);
                break;
            //</editor-fold>

            //<editor-fold desc="NETMSG_CLOSE_AP">
            case 9:
                TLog.d(TAG,"--458--NETMSG_CLOSE_AP");
                // No payload is read for this flag.
                if (!WifiControl.getInstance().isConnected)return false;
                mess = new Message();
                mess.what = 9;
                handler.sendMessage(mess);
                break;
            //</editor-fold>

            //<editor-fold desc="NETMSG_SEND_MSG">
            case 10:
                TLog.d(TAG,"--468--NETMSG_SEND_MSG");
                if (!WifiControl.getInstance().isConnected) return false;
                mess = new Message();
                mess.what = 10;
                // Chat text, decoded with the platform default charset.
                byte[] b1 = NetMsgUtil.readInt(dataInputStream, lenth);
                if(b1==null)return false;
                mess.obj = new String(b1);
                handler.sendMessage(mess);
                break;
            //</editor-fold>

            default:
                // an unknown message: its payload is skipped so the next one is read from its start
                if(NetMsgUtil.readInt(dataInputStream, lenth)==null)return false;
                break;

            //<editor-fold desc="NETHANDLE_REQUEST_FILE">
            case 14:
                TLog.d(TAG,"--200-- NETHANDLE_REQUEST_FILE");
                // Parsed exactly like flag 1 but posted as what 14; NetMsgRequest sends this flag.
                if(!WifiControl.getInstance().isConnected)return false;
                mess = new Message();
                mess.what = 14;
                bytes = NetMsgUtil.readInt(dataInputStream, lenth);
                if(bytes==null)return false;
                data = new String(bytes).split("\\*");
                if (data.length == 3) {
                    mess.obj = new User(data[0], data[1], data[2]);    //用户名 手机id 地址
                    handler.sendMessage(mess);
                }
                break;
            //</editor-fold>

            //<editor-fold desc="NETMSG_FIX_SAMA">
            case 15:
                // Handled even when this device is offline. No payload is read, and the length
                // field itself is the value delivered in arg1.
                mess = new Message();
                mess.what = 15;
                mess.arg1=lenth;
                handler.sendMessage(mess);
                break;
            //</editor-fold>
        }
        return true;
    }

}
