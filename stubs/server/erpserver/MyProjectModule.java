// Part of the ERP server stand-in: my projects, project query, logs and inspections.
// A project's State is 1 not started, 2 under construction, 3 completed (the lists' PrjSGState
// is State - 1); starting sets KGDate and State 2, completing sets JGDate, ZBDate and State 3.
// Logs and inspections are "PrjLogs" (LogType 1 log, 2 inspection); a template inspection holds
// its checklist in Items and is a draft (LogState 1) until every item is checked.
package erpserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

public class MyProjectModule {
    private static final String PRJ = "api/app/prj/";

    static void register(ErpServer server) {
        server.post(PRJ + "Get/PrjMyProject02_V1.ashx", req -> projects(req, p -> mine(req, p) && state(p) == 1,
                "GID", "PrjName", "LPName", "Add", "KGDatePlan", "PrjCode"));
        server.post(PRJ + "Get/PrjMyProject03_V1.ashx", req -> projects(req, p -> mine(req, p) && state(p) == 2,
                "GID", "PrjName", "LPName", "Add", "KGDate", "JGDatePlan", "PrjCode", "PrjSGState"));
        server.post(PRJ + "Get/PrjMyProject04_V1.ashx", req -> projects(req, p -> mine(req, p) && state(p) == 3,
                "GID", "PrjName", "LPName", "Add", "JGDate", "PrjCode", "PrjSGState"));
        server.post(PRJ + "Get/PrjMyProjectQuery_V1.ashx", req -> projects(req, p -> true,
                "GID", "PrjName", "LPName", "Add", "KGDate", "JGDatePlan", "PrjCode", "PrjSGState"));
        server.post(PRJ + "Get/PrjMyProjectInfo_V1.ashx", MyProjectModule::info);
        server.post(PRJ + "Save/PrjMyProject_KG_V1.ashx", req -> {
            JSONObject p = req.data.get("Projects", req.str("GID"));
            if (state(p) != 1) {
                return Reply.fail("工程已开工");
            }
            p.put("KGDate", Data.today());
            p.put("State", 2);
            return Reply.ok();
        });
        server.post(PRJ + "Save/PrjMyProject_JG_V1.ashx", req -> {
            JSONObject p = req.data.get("Projects", req.str("PrjGID"));
            if (state(p) != 2) {
                return Reply.fail("工程不在施工中");
            } else if (req.str("JGDate").isEmpty() || req.str("ZBDate").isEmpty()) {
                return Reply.fail("请选择竣工时间和质保时间");
            }
            p.put("JGDate", req.str("JGDate"));
            p.put("ZBDate", req.str("ZBDate"));
            p.put("State", 3);
            return Reply.ok();
        });
        server.post(PRJ + "Get/PrjMyProjectLoadInit_V1.ashx", req -> {
            JSONObject reply = Reply.ok();
            reply.put("Now", Data.now());
            reply.put("Rows_FileType", Lists.pick(req.data.select("PrjFileTypes", t -> true), "GID", "Name"));
            return reply;
        });
        server.post(PRJ + "Get/PrjMyProjectLogInfo_V1.ashx", req -> {
            JSONObject log = log(req, req.str("LogGID"));
            JSONObject reply = Reply.ok();
            reply.putAll(Lists.pick(log, "Name", "Time", "UserList", "LogTxt", "WriteUserGID"));
            reply.put("Rows_File", files(log));
            return reply;
        });
        server.post(PRJ + "Save/PrjMyProjectLogInfo_V1.ashx", MyProjectModule::saveLog);
        server.post(PRJ + "Get/PrjMyProjectLogXJSelectTemplate_V1.ashx", req -> {
            JSONObject reply = Reply.ok();
            reply.put("Rows", Lists.pick(req.data.select("PrjXJTemplates",
                    t -> Lists.matches(t, req.str("Key"), "Name")), "GID", "Name", "Mero"));
            return reply;
        });
        server.post(PRJ + "Save/PrjMyProjectLogXJ_Add_V1.ashx", MyProjectModule::addInspection);
        server.post(PRJ + "Get/PrjMyProjectLogXJInfo_V1.ashx", req -> {
            JSONObject xj = log(req, req.str("GID"));
            List<JSONObject> items = rows(xj, "Items");
            items.removeIf(i -> !Lists.matches(i, req.str("Key"), "Name"));
            JSONObject reply = Reply.ok();
            reply.put("Name", xj.getString("Name"));
            reply.put("PrjName", req.data.get("Projects", xj.getString("PrjGID")).getString("Name"));
            reply.put("Rows", Lists.pick(items, "GID", "Name", "Mero", "ChkState", "ChkMsg"));
            return reply;
        });
        server.post(PRJ + "Get/PrjMyProjectLogXJListInfo_V1.ashx", req -> {
            JSONObject item = item(log(req, req.str("LogGID")), req.str("LogListGID"));
            JSONObject reply = Reply.ok();
            reply.putAll(Lists.pick(item, "Name", "Mero", "ChkState", "ChkMsg"));
            reply.put("Rows_File", files(item));
            return reply;
        });
        server.post(PRJ + "Save/PrjMyProjectLogXJ_List_Chk_V1.ashx", MyProjectModule::checkItem);
        server.post(PRJ + "Save/PrjMyProjectLogXJ_Del_V1.ashx", req -> {
            JSONObject xj = log(req, req.str("GID"));
            if (xj.getIntValue("LogState") != 1) {
                return Reply.fail("巡检已完成，不能删除");
            }
            req.data.list("PrjLogs").remove(xj);
            return Reply.ok();
        });
    }

    static int state(JSONObject project) {
        return project.getIntValue("State");
    }

    static String stateName(JSONObject project) {
        return new String[]{"", "未开工", "施工中", "已完工"}[state(project)];
    }

    /** Whether the user is the project's manager, supervisor or designer. */
    static boolean mine(Request req, JSONObject project) {
        return Arrays.asList(project.getString("MgrUserGID"), project.getString("JLUserGID"),
                project.getString("SJSUserGID")).contains(req.userGID());
    }

    /** A page of the projects that pass the test and match the Key, cut to the list's keys. */
    static JSONObject projects(Request req, Predicate<JSONObject> test, String... keys) {
        List<JSONObject> rows = req.data.select("Projects",
                p -> test.test(p) && Lists.matches(p, req.str("Key"), "Name", "LPName", "Add"));
        JSONArray page = new JSONArray();
        for (JSONObject p : Lists.page(rows, req.str("LastGIDValue"), Lists.PAGE_SIZE)) {
            JSONObject row = new JSONObject(true);
            row.putAll(p);
            row.put("PrjName", p.getString("Name"));
            row.put("PrjCode", p.getString("Code"));
            row.put("PrjSGState", String.valueOf(state(p) - 1));
            page.add(Lists.pick(row, keys));
        }
        JSONObject reply = Reply.ok();
        reply.put("Rows", page);
        return reply;
    }

    static JSONObject info(Request req) {
        JSONObject p = req.data.get("Projects", req.str("GID"));
        String gid = p.getString("GID");
        JSONObject reply = Reply.ok();
        reply.putAll(Lists.pick(p, "Name", "ClientName", "LPName", "KGDatePlan", "KGDate", "JGDatePlan", "JGDate",
                "SexName", "Mobile", "Tel", "QQ", "EMail", "Add"));
        reply.put("ProjectStateName", stateName(p));
        reply.put("AddressBookName", p.getString("ClientName"));
        reply.put("Now", Data.now());
        for (String role : new String[]{"SJS", "Mgr", "JL"}) {
            JSONObject u = req.data.userByGID(p.getString(role + "UserGID"));
            reply.put(role + "UserName", u == null ? "" : u.getString("UserName"));
            reply.put(role + "UserMobile", u == null ? "" : u.getString("Mobile"));
        }
        JSONArray logs = new JSONArray();
        JSONArray inspections = new JSONArray();
        for (JSONObject log : req.data.select("PrjLogs", l -> gid.equals(l.getString("PrjGID")))) {
            String[] date = log.getString("Time").split("\\D+");
            JSONObject row = Lists.pick(log, "GID", "BaseTemplateGID", "LogState", "UserList");
            row.put("Title", log.getString("Name"));
            row.put("UserName", req.data.userName(log.getString("WriteUserGID")));
            row.put("Year", date[0]);
            row.put("Month", String.valueOf(Integer.parseInt(date[1])));
            row.put("Day", String.valueOf(Integer.parseInt(date[2])));
            row.put("Time", log.getString("WriteTime").substring(11, 16));
            if (log.getIntValue("LogType") == 1) {
                row.remove("BaseTemplateGID");
                row.remove("LogState");
                logs.add(row);
            } else {
                inspections.add(row);
            }
        }
        reply.put("Rows_Log", logs);
        reply.put("Rows_XJ", inspections);
        JSONArray doings = new JSONArray();
        for (JSONObject d : req.data.select("PrjDoings", d -> gid.equals(d.getString("PrjGID")))) {
            JSONObject row = Lists.pick(d, "GID", "Name", "PlanStartDate", "PlanEndDate", "StartDate", "EndDate",
                    "FirstTaskName", "FirstTaskState", "DoState", "DoStateName");
            row.put("MgrUserName", req.data.userName(d.getString("MgrUserGID")));
            doings.add(row);
        }
        reply.put("Rows_Doing", doings);
        String rights = "," + req.user.getString("MenuCodeList") + ",";
        if (req.num("IsQuery") == 1 && rights.contains(",352021,")) {
            JSONArray quotes = new JSONArray();
            for (JSONObject q : req.data.select("PrjQuotes", q -> gid.equals(q.getString("PrjGID")))) {
                JSONObject row = Lists.pick(q, "GID", "Name", "Number", "Txt", "SubRows");
                if (!"1".equals(req.str("IsLoadQuoteSubList"))) {
                    row.put("SubRows", new JSONArray());
                }
                quotes.add(row);
            }
            reply.put("Rows_Quote", quotes);
        }
        if (req.num("IsQuery") == 1 && rights.contains(",352022,")) {
            reply.put("Rows_BillInOut_SK", Lists.pick(req.data.select("PrjReceipts", r -> gid.equals(r.getString("PrjGID"))),
                    "GID", "Date", "Money"));
        }
        return reply;
    }

    /** A log or inspection of the request's project. */
    static JSONObject log(Request req, String gid) {
        JSONObject log = req.data.get("PrjLogs", gid);
        if (!log.getString("PrjGID").equals(req.str("PrjGID"))) {
            throw new IllegalArgumentException("记录不存在或已删除");
        }
        return log;
    }

    static JSONObject item(JSONObject inspection, String gid) {
        for (JSONObject item : rows(inspection, "Items")) {
            if (item.getString("GID").equals(gid)) {
                return item;
            }
        }
        throw new IllegalArgumentException("记录不存在或已删除");
    }

    /** The rows a record holds under the key (an inspection's Items, a record's Files), as stored. */
    static List<JSONObject> rows(JSONObject record, String key) {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray array = record.getJSONArray(key);
        for (int i = 0; i < array.size(); i++) {
            rows.add(array.getJSONObject(i));
        }
        return rows;
    }

    static JSONArray files(JSONObject record) {
        return Lists.pick(rows(record, "Files"), "GID", "Name", "Url");
    }

    /** Stores the uploaded Image01..10 with their names as the record's files, and its file type. */
    static void attach(Request req, JSONObject record) {
        JSONArray files = new JSONArray();
        for (int i = 1; i <= 10; i++) {
            String n = String.format("%02d", i);
            String url = req.server.uploads.store(req.str("Image" + n));
            if (url != null) {
                JSONObject file = new JSONObject(true);
                file.put("GID", Data.newGID());
                file.put("Name", req.str("ImageName" + n));
                file.put("Url", url);
                file.put("OwnerView", req.str("OwnerView" + n));
                files.add(file);
            }
        }
        record.put("Files", files);
        record.put("FileTypeGID", req.str("FileTypeGID"));
        record.put("FileTypeName", req.str("FileTypeName"));
    }

    static JSONObject saveLog(Request req) {
        JSONObject project = req.data.get("Projects", req.str("PrjGID"));
        JSONObject log;
        if (req.str("LogGID").isEmpty()) {
            log = new JSONObject(true);
            log.put("GID", Data.newGID());
            log.put("PrjGID", project.getString("GID"));
            log.put("LogType", (int) req.num("LogType"));
            log.put("WriteUserGID", req.userGID());
            log.put("WriteTime", Data.now());
            log.put("BaseTemplateGID", "");
            log.put("LogState", 2);
            req.data.list("PrjLogs").add(log);
        } else {
            log = log(req, req.str("LogGID"));
            if (!log.getString("WriteUserGID").equals(req.userGID())) {
                return Reply.fail("只能修改自己写的记录");
            }
        }
        log.put("Name", req.str("Name"));
        log.put("Time", req.str("Time").isEmpty() ? Data.today() : req.str("Time"));
        log.put("UserList", req.str("UserList"));
        // the text is kept as the HTML the log view shows: escaped, with its line breaks
        log.put("LogTxt", req.str("Mero").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\n", "<br>"));
        attach(req, log);
        return Reply.ok();
    }

    static JSONObject addInspection(Request req) {
        JSONObject project = req.data.get("Projects", req.str("PrjGID"));
        JSONObject template = req.data.get("PrjXJTemplates", req.str("TemplateGID"));
        JSONObject xj = new JSONObject(true);
        xj.put("GID", Data.newGID());
        xj.put("PrjGID", project.getString("GID"));
        xj.put("LogType", 2);
        xj.put("Name", template.getString("Name"));
        xj.put("Time", Data.today());
        xj.put("UserList", "");
        xj.put("LogTxt", "");
        xj.put("WriteUserGID", req.userGID());
        xj.put("WriteTime", Data.now());
        xj.put("BaseTemplateGID", template.getString("GID"));
        xj.put("LogState", 1);
        xj.put("Files", new JSONArray());
        JSONArray items = new JSONArray();
        for (JSONObject t : rows(template, "Items")) {
            JSONObject item = Lists.pick(t, "Name", "Mero");
            item.put("GID", Data.newGID());
            item.put("ChkState", 0);
            item.put("ChkMsg", "");
            item.put("Files", new JSONArray());
            items.add(item);
        }
        xj.put("Items", items);
        req.data.list("PrjLogs").add(xj);
        return Reply.ok(xj.getString("GID"));
    }

    static JSONObject checkItem(Request req) {
        JSONObject xj = log(req, req.str("LogGID"));
        JSONObject item = item(xj, req.str("LogListGID"));
        int chk = (int) req.num("ChkState");
        if (chk != 1 && chk != 2) {
            return Reply.fail("请选择检查结果");
        }
        item.put("ChkState", chk);
        item.put("ChkMsg", req.str("ChkMsg"));
        attach(req, item);
        boolean pending = false;
        for (JSONObject i : rows(xj, "Items")) {
            pending |= i.getIntValue("ChkState") != 1 && i.getIntValue("ChkState") != 2;
        }
        xj.put("LogState", pending ? 1 : 2);
        return Reply.ok();
    }
}
