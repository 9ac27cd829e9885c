// Part of the ERP server stand-in: articles, system messages.
package erpserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class OaModule {
    static void register(ErpServer server) {
        // the articles of a menu code ("Articles", newest first), a page after LastGIDValue
        server.post("api/app/oa/Get/OA_Article_List_V1.ashx", req -> {
            List<JSONObject> rows = req.data.select("Articles", a -> a.getString("MenuCode").equals(req.str("MenuCode")));
            JSONObject reply = Reply.ok();
            reply.put("Rows", Lists.pick(Lists.page(rows, req.str("LastGIDValue"), Lists.PAGE_SIZE),
                    "GID", "ListTypeName", "Name", "Time", "Review", "ReadCount"));
            return reply;
        });
        // reading an article counts it
        server.post("api/app/oa/Get/OA_Article_Info_V1.ashx", req -> {
            JSONObject article = req.data.get("Articles", req.str("ArticleGID"));
            article.put("ReadCount", article.getIntValue("ReadCount") + 1);
            JSONObject reply = Reply.ok();
            reply.putAll(Lists.pick(article, "Name", "ReadCount", "Time", "ListTypeName", "Mero"));
            return reply;
        });
        // the messages sent to the user ("SysMsgs", newest first), a page after LastGIDValue
        server.post("api/app/oa/Get/OA_SysMsg_List_V1.ashx", req -> {
            JSONArray rows = new JSONArray();
            for (JSONObject msg : Lists.page(messages(req.data, req.userGID()), req.str("LastGIDValue"), Lists.PAGE_SIZE)) {
                rows.add(withSender(req.data, msg, "GID", "Name", "Time", "Mero", "SendUserName", "IsRead"));
            }
            JSONObject reply = Reply.ok();
            reply.put("Rows", rows);
            return reply;
        });
        // opening a message marks it read
        server.post("api/app/oa/Get/OA_SysMsg_Info_V1.ashx", req -> {
            for (JSONObject msg : messages(req.data, req.userGID())) {
                if (msg.getString("GID").equals(req.str("GID"))) {
                    msg.put("IsRead", 1);
                    JSONObject reply = Reply.ok();
                    reply.putAll(withSender(req.data, msg, "Name", "Time", "SendUserName", "Mero"));
                    return reply;
                }
            }
            return Reply.fail("记录不存在或已删除");
        });
        // the badge of 系统消息: the user's unread messages
        server.counter("0104", user -> {
            int unread = 0;
            for (JSONObject msg : messages(server.data, user.getString("UserGID"))) {
                unread += msg.getIntValue("IsRead") == 0 ? 1 : 0;
            }
            return unread;
        });
    }

    private static List<JSONObject> messages(Data data, String userGID) {
        return data.select("SysMsgs", m -> m.getString("ToUserGID").equals(userGID));
    }

    /** The message cut down to the keys, with the sender's name. */
    private static JSONObject withSender(Data data, JSONObject msg, String... keys) {
        JSONObject row = Lists.pick(msg, keys);
        row.put("SendUserName", data.userName(msg.getString("SendUserGID")));
        return row;
    }
}
