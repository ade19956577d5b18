/*
 * Replacement for the app's backend server, written for this project: a plain JDK HTTP server that
 * answers every ConfigUtils endpoint (form or multipart POST in, JSON out) from the in-memory State,
 * serves placeholder images, uploaded avatars, the agreement pages and a generated update file, and
 * stands in for the SMS gateway (captchas printed and kept), the Alipay/WeChat notify calls and
 * WeChat's unified-order endpoint.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class Backend {
    private static final Pattern XML_TAG = Pattern.compile("<(\\w+)>(?:<!\\[CDATA\\[(.*?)\\]\\]>|([^<]*))</\\1>", Pattern.DOTALL);
    private final HttpServer http;
    private final ExecutorService pool;
    private final State state = new State();
    private final Map<String, Boolean> faults = new ConcurrentHashMap<>();

    private Backend(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on the loopback address; port 0 takes any free port. */
    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(Integer.parseInt(System.getProperty("sqtravel.port", "8080")));
        System.out.println("Backend listening on http://127.0.0.1:" + b.port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public State state() {
        return state;
    }

    public String lastCaptcha(String phone) {
        return state.lastCaptcha(phone);
    }

    /**
     * For tests: until {@link #mend} is called, requests to this path fail, either dropped unanswered
     * (the app's onError) or answered with an empty body (the app's callback gets a null response).
     */
    public void fail(String path, boolean drop) {
        faults.put(path, drop);
    }

    public void mend(String path) {
        faults.remove(path);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Boolean drop = faults.get(path);
            if (drop != null) {
                if (!drop) {
                    ex.sendResponseHeaders(200, -1);
                }
                return;
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            byte[] body = readAll(ex.getRequestBody());
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            if (ct.startsWith("multipart/")) {
                multipart(body, ct.substring(ct.indexOf("boundary=") + 9), p, files);
            } else if (ct.contains("urlencoded")) {
                form(new String(body, StandardCharsets.UTF_8), p);
            }
            String type = "application/json;charset=UTF-8";
            byte[] out;
            if (path.startsWith("/img/")) {
                type = "image/png";
                out = png(path);
            } else if (path.startsWith("/files/")) {
                type = "image/jpeg";
                out = state.file(path);
            } else if (path.equals("/download/app.apk")) {
                type = "application/vnd.android.package-archive";
                out = apk();
            } else if (path.endsWith(".html")) {
                type = "text/html;charset=UTF-8";
                String page = state.page(path.substring(1));
                out = page == null ? null : ("<html><head><meta charset=\"utf-8\"></head><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/alipaycallback")) {
                type = "text/plain";
                String status = p.get("trade_status");
                boolean paid = (status == null || status.startsWith("TRADE_SUCCESS") || status.equals("TRADE_FINISHED"))
                        && state.markPaid(p.get("out_trade_no"), 1, p.get("trade_no"));
                out = (paid ? "success" : "fail").getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/wxpaycallback")) {
                type = "text/xml;charset=UTF-8";
                Map<String, String> x = parseXml(new String(body, StandardCharsets.UTF_8));
                x.putAll(p);
                boolean paid = !"FAIL".equals(x.get("result_code")) && state.markPaid(x.get("out_trade_no"), 2, x.get("transaction_id"));
                out = xml("return_code", paid ? "SUCCESS" : "FAIL", "return_msg", paid ? "OK" : "订单不存在").getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/pay/unifiedorder")) {
                type = "text/xml;charset=UTF-8";
                out = unifiedOrder(parseXml(new String(body, StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8);
            } else {
                String json = state.call(path, p, files);
                out = json == null ? null : json.replace("{base}", base).getBytes(StandardCharsets.UTF_8);
            }
            if (out == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** WeChat's unified order: checks the fields WeChat requires and hands out a new prepay id. */
    private static String unifiedOrder(Map<String, String> x) {
        // WeChat also requires a sign field and rejects a request whose signature does not match;
        // this list leaves out sign, and no signature is checked.
        for (String k : new String[]{"appid", "mch_id", "nonce_str", "body", "out_trade_no", "total_fee", "spbill_create_ip", "notify_url", "trade_type"}) {
            if (x.get(k) == null || x.get(k).isEmpty()) {
                return xml("return_code", "FAIL", "return_msg", "缺少参数" + k);
            }
        }
        String nonce = UUID.randomUUID().toString().replace("-", "");
        // WeChat computes the reply's sign from its fields and the merchant key; here the sign is
        // only the random nonce in upper case.
        return xml("return_code", "SUCCESS", "return_msg", "OK", "appid", x.get("appid"), "mch_id", x.get("mch_id"), "nonce_str", nonce,
                "sign", nonce.toUpperCase(), "result_code", "SUCCESS", "prepay_id", "wx" + System.currentTimeMillis() + nonce.substring(0, 8),
                "trade_type", x.get("trade_type"));
    }

    private static String xml(String... kv) {
        StringBuilder sb = new StringBuilder("<xml>");
        for (int i = 0; i < kv.length; i += 2) {
            sb.append('<').append(kv[i]).append("><![CDATA[").append(kv[i + 1]).append("]]></").append(kv[i]).append('>');
        }
        return sb.append("</xml>").toString();
    }

    private static Map<String, String> parseXml(String s) {
        Map<String, String> m = new HashMap<>();
        Matcher mt = XML_TAG.matcher(s);
        while (mt.find()) {
            m.put(mt.group(1), mt.group(2) != null ? mt.group(2) : mt.group(3));
        }
        return m;
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary.replace("\"", ""))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) {
                continue;
            }
            String head = part.substring(0, h);
            String data = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            if (head.contains("filename=")) {
                files.put(name.group(1), data.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                p.put(name.group(1), new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A placeholder picture: one solid colour chosen by the file name. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f);
        for (int y = 0; y < 180; y++) {
            for (int x = 0; x < 320; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry("README.txt");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write("Update package generated by the backend replacement.".getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }
}
