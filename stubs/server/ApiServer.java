// Stand-in for the app's API server (feedback, agreements): `java stubs/server/ApiServer.java PORT`.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
    /** Longest feedback text the server takes. */
    public static final int MAX_CONTENT = 500;
    /** Feedback received, as {content, contact}. */
    public static final List<String[]> FEEDBACKS = Collections.synchronizedList(new ArrayList<>());
    public static final Map<String, String> AGREEMENTS = new LinkedHashMap<>();

    static {
        AGREEMENTS.put("user_agreement", "<h3>用户协议</h3><p>使用本应用即表示您同意本协议。</p>");
        AGREEMENTS.put("privacy_agreement", "<h3>隐私政策</h3><p>我们仅在您使用相应功能时收集必要的信息。</p>");
        AGREEMENTS.put("sdk_list_agreement", "<h3>第三方SDK列表</h3><p>统计分析SDK：用于统计应用使用情况。</p>");
        AGREEMENTS.put("detailed_list_agreement", "<h3>收集个人信息明示清单</h3><p>设备型号、系统版本：用于适配功能。</p>");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ntyyap/agmbrv/feedback/add.json", ApiServer::feedback);
        server.createContext("/ntyyap/agmbrv/protocol/config/getConfig.json", ApiServer::agreements);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("API server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    static void feedback(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String content = field(body, "content"), contact = field(body, "contact");
        if (content == null || content.trim().isEmpty()) {
            reply(ex, 400, "反馈内容不能为空", "null");
        } else if (content.length() > MAX_CONTENT) {
            reply(ex, 400, "反馈内容不能超过" + MAX_CONTENT + "字", "null");
        } else {
            FEEDBACKS.add(new String[]{content, contact});
            reply(ex, 200, "success", quote("反馈已收到"));
        }
    }

    static void agreements(HttpExchange ex) throws IOException {
        StringBuilder data = new StringBuilder("[");
        for (Map.Entry<String, String> e : AGREEMENTS.entrySet()) {
            if (data.length() > 1) data.append(',');
            data.append("{\"key\":").append(quote(e.getKey())).append(",\"content\":").append(quote(e.getValue())).append('}');
        }
        reply(ex, 200, "success", data.append(']').toString());
    }

    static void reply(HttpExchange ex, int code, String message, String data) throws IOException {
        byte[] out = ("{\"code\":" + code + ",\"message\":" + quote(message) + ",\"data\":" + data + "}")
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    /** The string value of a top-level field of a flat JSON object, unescaped; null when absent. */
    static String field(String json, String name) {
        int i = json.indexOf("\"" + name + "\"");
        if (i < 0) return null;
        i = json.indexOf('"', json.indexOf(':', i) + 1);
        if (i < 0) return null;
        StringBuilder sb = new StringBuilder();
        for (i++; i < json.length() && json.charAt(i) != '"'; i++) {
            char c = json.charAt(i);
            if (c == '\\') {
                c = json.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(json.substring(i + 1, i + 5), 16);
                    i += 4;
                } else if (c == 'n') {
                    c = '\n';
                } else if (c == 't') {
                    c = '\t';
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
