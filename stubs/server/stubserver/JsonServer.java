/*
 * A small working replacement for the JSON request server behind com.telsarel.http.HttpEngine
 * (statistics upload, check-in, feedback and the update check), for runs and tests on this
 * machine only. It listens on 127.0.0.1 and answers each POSTed JSON request by its "cmd" with a
 * JSON object whose "ret" is 0 when the command was done (1 and "msg" when not):
 *
 *   111 statistics: adds the "events" counts to the totals kept  -> "received", "totals"
 *   103/105/109 check-in: records the device                     -> "checkins" (how many so far)
 *   104 update check: the newest version on offer, from the settings file
 *                         -> "version_code", "version_name", "update_info", "update_url",
 *                            "has_update" (offered version_code > the request's version_code)
 *   102 feedback: keeps "content" and "contact" (content must not be empty) -> "feedback_id"
 *
 *   java -cp <classes> stubserver.JsonServer <port> [<data folder>]
 *
 * Port 0 takes a free port; the address is printed. The folder holds the settings file
 * update.properties (version_code, version_name, update_info, update_url; written with
 * version_code 0, i.e. nothing on offer, when missing) and what the server was sent:
 * statistics.properties, checkins.log, feedback.log. Without a folder all of it is kept in memory.
 * The app is pointed at it with the system property gallery.http.url (see HttpEngine).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class JsonServer extends LocalServer {

    public static final String SETTINGS_FILE = "update.properties";

    private final File dir;
    private final Properties settings = new Properties();
    private final TreeMap<String, Long> totals = new TreeMap<String, Long>();
    private final List<String> checkins = new ArrayList<String>();
    private final List<String> feedback = new ArrayList<String>();

    /**
     * A server on 127.0.0.1:port (0 for any free port) with its settings and records in dataDir,
     * or in memory when dataDir is null. start() makes it answer.
     */
    public JsonServer(int port, File dataDir) throws IOException {
        super(2, "JsonServer");
        dir = dataDir;
        settings.setProperty("version_code", "0");
        settings.setProperty("version_name", "");
        settings.setProperty("update_info", "");
        settings.setProperty("update_url", "");
        if (dir != null) {
            dir.mkdirs();
            File file = new File(dir, SETTINGS_FILE);
            if (file.exists()) {
                load(settings, file);
            } else {
                store(settings, file, "newest version on offer to the update check");
            }
            File stats = new File(dir, "statistics.properties");
            if (stats.exists()) {
                Properties p = new Properties();
                load(p, stats);
                for (String key : p.stringPropertyNames()) {
                    totals.put(key, Long.parseLong(p.getProperty(key)));
                }
            }
            checkins.addAll(readLines(new File(dir, "checkins.log")));
            feedback.addAll(readLines(new File(dir, "feedback.log")));
        }
        listen(port);
    }

    /** The address to give gallery.http.url, e.g. "http://127.0.0.1:8701". */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    protected void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> reply;
        try {
            String body = new String(readAll(exchange.getRequestBody()),
                    StandardCharsets.UTF_8);
            Object request;
            try {
                request = body.trim().length() == 0 ? null : MiniJson.parse(body);
            } catch (IllegalArgumentException e) {
                request = null;
            }
            if (!(request instanceof Map)) {
                reply = error("request is not a JSON object");
            } else {
                reply = answer((Map) request);
            }
        } catch (IOException e) {
            e.printStackTrace();
            reply = error("server error: " + e.getMessage());
        }
        send(exchange, 200, "application/json; charset=utf-8",
                MiniJson.write(reply).getBytes(StandardCharsets.UTF_8));
    }

    private synchronized Map<String, Object> answer(Map request) throws IOException {
        long cmd = number(request.get("cmd"), -1);
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("ret", 0L);
        reply.put("cmd", cmd);
        if (cmd == 111) {
            Object events = request.get("events");
            long received = 0;
            if (events instanceof Map) {
                for (Object o : ((Map) events).entrySet()) {
                    Map.Entry e = (Map.Entry) o;
                    long n = number(e.getValue(), 0);
                    String key = String.valueOf(e.getKey());
                    Long old = totals.get(key);
                    totals.put(key, (old == null ? 0 : old) + n);
                    received++;
                }
            }
            saveTotals();
            reply.put("received", received);
            reply.put("totals", new LinkedHashMap<String, Object>(totals));
        } else if (cmd == 103 || cmd == 105 || cmd == 109) {
            record(checkins, "checkins.log", request);
            reply.put("checkins", (long) checkins.size());
        } else if (cmd == 104) {
            long offered = number(settings.getProperty("version_code"), 0);
            reply.put("version_code", offered);
            reply.put("version_name", settings.getProperty("version_name", ""));
            reply.put("update_info", settings.getProperty("update_info", ""));
            reply.put("update_url", settings.getProperty("update_url", ""));
            reply.put("has_update", offered > number(request.get("version_code"), 0));
        } else if (cmd == 102) {
            Object content = request.get("content");
            if (!(content instanceof String) || ((String) content).trim().length() == 0) {
                return error("empty feedback");
            }
            record(feedback, "feedback.log", request);
            reply.put("feedback_id", (long) feedback.size());
        } else {
            return error("unknown command " + cmd);
        }
        return reply;
    }

    private static Map<String, Object> error(String why) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("ret", 1L);
        reply.put("msg", why);
        return reply;
    }

    private static long number(Object v, long otherwise) {
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof String) {
            try {
                return Long.parseLong(((String) v).trim());
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }
        return otherwise;
    }

    private void record(List<String> list, String fileName, Map request) throws IOException {
        String line = MiniJson.write(request);
        list.add(line);
        if (dir != null) {
            Writer w = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName), true),
                    StandardCharsets.UTF_8);
            try {
                w.write(line);
                w.write('\n');
            } finally {
                w.close();
            }
        }
    }

    private void saveTotals() throws IOException {
        if (dir == null) {
            return;
        }
        Properties p = new Properties();
        for (Map.Entry<String, Long> e : totals.entrySet()) {
            p.setProperty(e.getKey(), String.valueOf(e.getValue()));
        }
        store(p, new File(dir, "statistics.properties"), "event totals received");
    }

    private static void load(Properties p, File file) throws IOException {
        InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
        try {
            p.load(in);
        } finally {
            in.close();
        }
    }

    private static void store(Properties p, File file, String comment) throws IOException {
        Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
        try {
            p.store(out, comment);
        } finally {
            out.close();
        }
    }

    private static List<String> readLines(File file) throws IOException {
        List<String> lines = new ArrayList<String>();
        if (file.exists()) {
            for (String line : java.nio.file.Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (line.length() > 0) {
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    /** args: port [data folder]. Runs until the process is stopped. */
    public static void main(String[] args) throws IOException {
        File dir = dataDir(args, "JsonServer");
        run(new JsonServer(Integer.parseInt(args[0]), dir), dir);
    }
}
