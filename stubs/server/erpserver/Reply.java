// Part of the ERP server stand-in: the {State, Msg} replies.
package erpserver;

import com.alibaba.fastjson.JSONObject;

public class Reply {
    public static JSONObject ok() {
        return ok("");
    }

    public static JSONObject ok(String msg) {
        JSONObject reply = new JSONObject(true);
        reply.put("State", 1);
        reply.put("Msg", msg);
        return reply;
    }

    public static JSONObject fail(String msg) {
        JSONObject reply = new JSONObject(true);
        reply.put("State", 0);
        reply.put("Msg", msg);
        return reply;
    }
}
