// Small working replacement for the radio server (API.BASE_URL) and the ad manager's server
// (AdManager.BASE_URL + Cons.nendmoete()), which can't be had here. Every answer is computed from
// stations.tsv beside this file and the request. Stations stream silent MPEG audio with ICY
// titles that change every 10 seconds.
// Alone: java stubs/server/stubserver/StubServer.java [port] [--redirect]   (from the project root)
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StubServer {
    static final int PAGE = 10, METAINT = 8192, FRAME = 417;
    static final long STARTED = System.currentTimeMillis();

    /** Whether the app settings say the app has moved; set by --redirect or by a test. */
    public static volatile boolean redirect = false;

    static List<String[]> stations = new ArrayList<>(), moreapps = new ArrayList<>();
    static Map<String, String> ads = new LinkedHashMap<>();
    static String[] app;
    static String redirectApp = "";
    static HttpServer server;
    /** Streams are served raw, as ICY servers do, so that their header names keep their case. */
    static ServerSocket streams;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 && !args[0].startsWith("--") ? Integer.parseInt(args[0]) : 8080;
        redirect = Arrays.asList(args).contains("--redirect");
        System.out.println("stub server listening on http://127.0.0.1:" + start(port) + "/");
    }

    /** Loads the data and serves on 127.0.0.1; port 0 takes a free one. Returns the port. */
    public static int start(int port) throws IOException {
        load(System.getProperty("stub.data", "stubs/server/stations.tsv"));
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(pool);
        server.createContext("/", StubServer::handle);
        server.start();
        streams = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        pool.execute(() -> {
            while (!streams.isClosed()) {
                try {
                    Socket listener = streams.accept();
                    pool.execute(() -> stream(listener));
                } catch (IOException closed) {
                    return;
                }
            }
        });
        return server.getAddress().getPort();
    }

    static void load(String file) throws IOException {
        stations.clear();
        moreapps.clear();
        ads.clear();
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            switch (f[0]) {
                case "app": app = f; break;
                case "redirect": redirectApp = f[1]; break;
                case "moreapp": moreapps.add(f); break;
                case "ad": ads.put(f[1], f[2]); break;
                case "station": stations.add(f); break;
            }
        }
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        try {
            Map<String, String> req = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String host = "http://" + ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "") + ":";
            String body = answer(path, req, host);
            byte[] out = (body == null ? "null" : body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(body == null ? 404 : 200, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    /** The JSON answer to one request, or null for a path or id that is not known. */
    static String answer(String path, Map<String, String> req, String host) {
        switch (path) {
            case "app": return appSettings();
            case "station":
                String[] found = find(req.get("id"));
                return found == null ? null : station(found, host);
            case "stations":
                if (req.containsKey("ids")) {
                    List<String> ids = Arrays.asList(req.get("ids").split(","));
                    return list(stations.stream().filter(s -> ids.contains(s[1])).collect(Collectors.toList()), 0, host);
                }
                return list(stations, skip(req), host);
            case "search":
                String text = req.getOrDefault("text", "").toLowerCase();
                return list(stations.stream().filter(s -> s[2].toLowerCase().contains(text)).collect(Collectors.toList()), 0, host);
            case "categories": return categories(req.get("type"));
            case "category":
                return list(stations.stream().filter(s -> inCategory(s, req.get("type"), req.get("term"))).collect(Collectors.toList()),
                        skip(req), host);
            case "api/index.php": return adConfig();
            default: return null;
        }
    }

    static String[] find(String id) {
        return stations.stream().filter(s -> s[1].equals(id)).findFirst().orElse(null);
    }

    static int skip(Map<String, String> req) {
        return Integer.parseInt(req.getOrDefault("skip", "0"));
    }

    static boolean inCategory(String[] s, String type, String term) {
        if ("country".equals(type)) return s[3].equals(term);
        if ("radio_genre".equals(type)) return Arrays.asList(s[4].split(",")).contains(term);
        return false;
    }

    static String appSettings() {
        String apps = moreapps.stream().map(m -> "{\"id\":" + q(m[1]) + ",\"name\":" + q(m[2]) + ",\"icon\":" + q(m[3]) + "}")
                .collect(Collectors.joining(","));
        return "{\"ID\":" + q(app[1]) + ",\"name\":" + q(app[2]) + ",\"admob\":" + q(app[3])
                + ",\"redirect\":{\"active\":" + redirect + ",\"app\":" + q(redirectApp) + "},\"moreapps\":[" + apps + "]}";
    }

    static String adConfig() {
        return ads.entrySet().stream().map(e -> q(e.getKey()) + ":" + (e.getValue().matches("-?\\d+|true|false") ? e.getValue() : q(e.getValue())))
                .collect(Collectors.joining(",", "{", "}"));
    }

    static String categories(String type) {
        Map<String, Integer> counts = new TreeMap<>();
        for (String[] s : stations) {
            if ("country".equals(type)) counts.merge(s[3], 1, Integer::sum);
            else if ("radio_genre".equals(type)) for (String g : s[4].split(",")) counts.merge(g, 1, Integer::sum);
        }
        List<String> out = new ArrayList<>();
        int id = 1;
        for (Map.Entry<String, Integer> c : counts.entrySet())
            out.add("{\"ID\":\"" + id++ + "\",\"name\":" + q(c.getKey()) + ",\"count\":\"" + c.getValue() + "\",\"type\":" + q(type) + ",\"image\":\"null\"}");
        return "[" + String.join(",", out) + "]";
    }

    static String list(List<String[]> from, int skip, String host) {
        return from.stream().skip(skip).limit(PAGE).map(s -> station(s, host)).collect(Collectors.joining(",", "[", "]"));
    }

    static String station(String[] s, String host) {
        String genres = Arrays.stream(s[4].split(",")).map(StubServer::q).collect(Collectors.joining(","));
        return "{\"ID\":" + q(s[1]) + ",\"name\":" + q(s[2]) + ",\"url\":" + q(host + streams.getLocalPort() + "/stream/" + s[1])
                + ",\"image\":" + q(host + server.getAddress().getPort() + "/image/" + s[1])
                + ",\"country\":" + q(s[3]) + ",\"genres\":[" + genres + "]}";
    }

    /** Silent MPEG-1 Layer III frames at about 128 kbit/s, for at most ten minutes. */
    static void stream(Socket listener) {
        try (Socket sock = listener) {
            BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), StandardCharsets.ISO_8859_1));
            String request = in.readLine();
            boolean icy = false;
            for (String line; (line = in.readLine()) != null && !line.isEmpty(); )
                if (line.toLowerCase().replace(" ", "").equals("icy-metadata:1")) icy = true;
            String id = request == null ? "" : request.split(" ")[1].replaceFirst("^/stream/", "");
            String[] st = find(id);
            OutputStream out = sock.getOutputStream();
            if (st == null) {
                out.write("HTTP/1.0 404 Not Found\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            out.write(("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\nicy-name: " + st[2] + "\r\n"
                    + (icy ? "icy-metaint: " + METAINT + "\r\n" : "") + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            byte[] frame = new byte[FRAME];
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xFB;
            frame[2] = (byte) 0x90;
            frame[3] = (byte) 0xC0;
            long end = System.currentTimeMillis() + 600_000;
            int sent = 0;
            while (System.currentTimeMillis() < end) {
                for (byte b : frame) {
                    out.write(b);
                    if (icy && ++sent == METAINT) {
                        out.write(metadata(st[2]));
                        sent = 0;
                    }
                }
                out.flush();
                Thread.sleep(26);
            }
        } catch (IOException | InterruptedException gone) {
            // the listener went away
        }
    }

    static byte[] metadata(String name) {
        byte[] text = ("StreamTitle='" + name + " - Song " + ((System.currentTimeMillis() - STARTED) / 10_000 + 1) + "';")
                .getBytes(StandardCharsets.ISO_8859_1);
        int blocks = (text.length + 15) / 16;
        byte[] out = new byte[1 + blocks * 16];
        out[0] = (byte) blocks;
        System.arraycopy(text, 0, out, 1, text.length);
        return out;
    }

    static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static final Pattern PAIR = Pattern.compile("\"((?:\\\\.|[^\"\\\\])*)\"\\s*:\\s*(\"((?:\\\\.|[^\"\\\\])*)\"|[^,}\\s]+)");

    /** The flat JSON object the app posts, as strings. */
    static Map<String, String> parse(String json) {
        Map<String, String> out = new LinkedHashMap<>();
        Matcher m = PAIR.matcher(json);
        while (m.find()) out.put(unescape(m.group(1)), m.group(3) != null ? unescape(m.group(3)) : m.group(2));
        return out;
    }

    static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 == s.length()) {
                b.append(c);
                continue;
            }
            char n = s.charAt(++i);
            if (n == 'u') {
                b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 4;
            } else b.append(n == 'n' ? '\n' : n == 't' ? '\t' : n);
        }
        return b.toString();
    }
}
