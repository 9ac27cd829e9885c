// Part of the ERP server stand-in: the contacts, a department with its sub-departments and people, and
// one person. Departments are the data file's Departments tree (PGID "" at the top).
package erpserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class ContactsModule {
    static void register(ErpServer server) {
        // PartGID "" asks for the top of the tree; an unknown department answers 记录不存在或已删除
        server.post("api/app/twf/Get/GetPartInfo_V1.ashx", req -> {
            String gid = req.str("PartGID");
            if (!gid.isEmpty()) {
                req.data.get("Departments", gid);
            }
            JSONArray parts = new JSONArray();
            for (JSONObject part : req.data.select("Departments", p -> gid.equals(p.getString("PGID")))) {
                JSONObject row = Lists.pick(part, "GID", "Name");
                row.put("UserCount", userCount(req.data, part.getString("GID")));
                parts.add(row);
            }
            JSONArray users = new JSONArray();
            for (JSONObject user : req.data.select("Users", u -> gid.equals(u.getString("PartGID")))) {
                users.add(person(req.data, user));
            }
            JSONObject reply = Reply.ok();
            reply.put("Rows_SubUser", users);
            reply.put("Rows_SubPart", parts);
            return reply;
        });
        server.post("api/app/twf/Get/GetUserInfo_V1.ashx", req -> {
            List<JSONObject> users = req.data.select("Users", u -> req.str("IMUserID").equals(u.getString("IMUserID")));
            if (users.isEmpty()) {
                return Reply.fail("记录不存在或已删除");
            }
            JSONObject reply = Reply.ok();
            reply.putAll(Lists.pick(person(req.data, users.get(0)), "Name", "PartName", "DutyName", "Mobile", "Email"));
            return reply;
        });
    }

    /** A person as the contacts list shows them. */
    static JSONObject person(Data data, JSONObject user) {
        JSONObject row = new JSONObject(true);
        row.put("Code", user.getString("UserCode"));
        row.put("Name", user.getString("UserName"));
        row.putAll(Lists.pick(user, "PartGID", "PartName", "DutyName", "Mobile", "Email"));
        row.put("IMPartID", data.get("Departments", user.getString("PartGID")).getIntValue("IMPartID"));
        row.put("IMUserID", user.getIntValue("IMUserID"));
        return row;
    }

    /** The people of a department and of the departments under it. */
    static int userCount(Data data, String gid) {
        int count = data.select("Users", u -> gid.equals(u.getString("PartGID"))).size();
        for (JSONObject sub : data.select("Departments", p -> gid.equals(p.getString("PGID")))) {
            count += userCount(data, sub.getString("GID"));
        }
        return count;
    }
}
