/*
 * Part of the small working replacements for the album and JSON servers (see AlbumServer,
 * JsonServer): the HTTP server on 127.0.0.1 both run on, its start and stop, reading a request's
 * body and sending an answer, and the command line both take ("<port> [<data folder>]").
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class LocalServer {

    private final int threads;
    private final String name;
    private HttpServer server;
    private ExecutorService executor;

    /** A server answering on threads threads named name, once listen(port) and start() ran. */
    protected LocalServer(int threads, String name) {
        this.threads = threads;
        this.name = name;
    }

    /** Opens 127.0.0.1:port (0 for any free port); its requests go to handle. */
    protected void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                LocalServer.this.handle(exchange);
            }
        });
    }

    protected abstract void handle(HttpExchange exchange) throws IOException;

    /** The address the app is given. */
    public abstract String getUrl();

    public void start() {
        executor = Executors.newFixedThreadPool(threads, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        server.stop(0);
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * The data folder of args (port [data folder]), null for none; without a port prints the usage
     * of name and exits.
     */
    static File dataDir(String[] args, String name) {
        if (args.length < 1) {
            System.err.println("usage: " + name + " <port> [<data folder>]");
            System.exit(2);
        }
        return args.length > 1 ? new File(args[1]) : null;
    }

    /** Starts server and tells where it listens; it runs until the process is stopped. */
    static void run(LocalServer server, File dir) {
        server.start();
        System.out.println(server.name + " listening on " + server.getUrl()
                + (dir != null ? " (data: " + dir.getAbsolutePath() + ")" : " (in memory)"));
    }
}
