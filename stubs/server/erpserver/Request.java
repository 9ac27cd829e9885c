// Part of the ERP server stand-in: one POSTed request and the user who sent it.
package erpserver;

import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Request {
    public final ErpServer server;
    public final Data data;
    public final JSONObject body;
    /** The signed-in user, null for open endpoints. */
    public final JSONObject user;

    Request(ErpServer server, JSONObject body, JSONObject user) {
        this.server = server;
        this.data = server.data;
        this.body = body;
        this.user = user;
    }

    /** A request field as text, "" when absent. */
    public String str(String key) {
        String value = body.getString(key);
        return value == null ? "" : value.trim();
    }

    /** A request field as a number, 0 when absent or blank. */
    public double num(String key) {
        String value = str(key);
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    public String userGID() {
        return user.getString("UserGID");
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }
}
