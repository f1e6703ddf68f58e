/*
 * A small working replacement for the album server behind com.telsarel.net.wup.WupHandler (and
 * net/WupStubImpl, net/task/HttpTask, DownloadTask), for runs and tests on this machine only.
 * It listens on 127.0.0.1, reads each POSTed request with the same JCE/WUP replacement the app
 * uses (com.qq.jce.wup.UniPacket: "reqHeader" and "req", the req gzip-packed in a UniAttribute
 * under "b" when the header's mask is 1) and the P structs, does the work in AlbumStore, and
 * answers the same way ("rspHeader" with its rspCode, and "rsp"). getPic is answered with the
 * picture's bytes themselves, or with 2 bytes (0, rspCode) when it can't be had.
 *
 *   java -cp <classes> stubserver.AlbumServer <port> [<data folder>]
 *
 * Port 0 takes a free port; the address is printed. Without a folder the state is kept in memory
 * only. The app is pointed at it with the system property gallery.wup.url (see WupHandler).
 */
package stubserver;

import P.ReqHeader;
import P.RspHeader;

import com.qq.jce.wup.UniAttribute;
import com.qq.jce.wup.UniPacket;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class AlbumServer extends LocalServer {

    private final AlbumStore store;

    /**
     * A server on 127.0.0.1:port (0 for any free port) keeping its state in dataDir, or in
     * memory when dataDir is null. start() makes it answer.
     */
    public AlbumServer(int port, File dataDir) throws IOException {
        super(4, "AlbumServer");
        store = new AlbumStore(dataDir);
        listen(port);
    }

    /** The address to give gallery.wup.url, e.g. "http://127.0.0.1:8700/". */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    protected void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            UniPacket request = new UniPacket();
            request.setEncodeName("UTF-8");
            ReqHeader head;
            Object req;
            try {
                request.decode(body);
                Object h = request.get("reqHeader");
                if (!(h instanceof ReqHeader)) {
                    throw new IllegalArgumentException("no reqHeader");
                }
                head = (ReqHeader) h;
                req = request.get("req");
                if ((head.mask & 1) != 0 && req instanceof byte[]) {
                    req = unpack((byte[]) req);
                }
            } catch (RuntimeException e) {
                send(exchange, 400, new byte[0]);
                return;
            }
            String func = request.getFuncName();
            if ("getPic".equals(func)) {
                byte[] picture;
                try {
                    picture = store.getPic(head, req);
                } catch (AlbumStore.Refused r) {
                    picture = new byte[] {0, (byte) r.code};
                }
                send(exchange, 200, picture);
                return;
            }
            AlbumStore.Result result = store.call(func, head, req);
            UniPacket response = new UniPacket();
            response.setEncodeName("UTF-8");
            response.setServantName(request.getServantName());
            response.setFuncName(func);
            response.setRequestId(request.getRequestId());
            int mask = head.mask & 1;
            response.put("rspHeader", new RspHeader(0, mask, result.code));
            if (result.rsp != null) {
                response.put("rsp", mask == 1 ? pack(result.rsp) : result.rsp);
            }
            send(exchange, 200, response.encode());
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, new byte[0]);
        }
    }

    private static Object unpack(byte[] packed) {
        try {
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(packed));
            UniAttribute attr = new UniAttribute();
            attr.setEncodeName("UTF-8");
            attr.decode(readAll(in));
            return attr.get("b");
        } catch (IOException e) {
            throw new IllegalArgumentException("req not gzip", e);
        }
    }

    private static byte[] pack(Object rsp) throws IOException {
        UniAttribute attr = new UniAttribute();
        attr.setEncodeName("UTF-8");
        attr.put("b", rsp);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(bos);
        out.write(attr.encode());
        out.close();
        return bos.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        send(exchange, status, "application/octet-stream", body);
    }

    /** args: port [data folder]. Runs until the process is stopped. */
    public static void main(String[] args) throws IOException {
        File dir = dataDir(args, "AlbumServer");
        run(new AlbumServer(Integer.parseInt(args[0]), dir), dir);
    }
}
