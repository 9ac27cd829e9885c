// Part of the ERP server stand-in: clients, contacts, reassignment, quotes and customer questions.
package erpserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

public class CrmModule {
    /** The option lists of the client form: reply key and data list. */
    private static final String[][] OPTIONS = {{"Rows_ProjectState", "CrmStates"}, {"Rows_ClientType", "CrmClientTypes"},
            {"Rows_ClientFrom", "CrmClientFroms"}, {"Rows_Sex", "CrmSexes"}};
    /** The staff roles: reply list, the users' role type, the client's field. */
    private static final String[][] ROLES = {{"RowsSYMgr", "13", "SYUserGID"}, {"RowsYWY", "02", "YWUserGID"},
            {"RowsSJS", "03", "SJSUserGID"}, {"RowsYSY", "06", "YSUserGID"}};
    /** Per role, the module right that lets the client form pick from the full list, and the menu code for the reassignment. */
    private static final String[] FORM_RIGHTS = {"Module_CRM_Client_ZP_SYMgr_User", "Module_CRM_Client_ZP_YW_User",
            "Module_CRM_Client_ZP_SJ_User", "Module_CRM_Client_ZP_YS_User"};
    private static final String[] ZP_RIGHTS = {"20020507", "20020502", "20020504", "20020506"};
    private static final String[] SAVED = {"ClientName", "ClientTypeGID", "ProjectStateGID", "AddressBookName", "SexGID",
            "Mobile", "Tel", "QQ", "EMail", "LPName", "HXName", "JFDate", "ClientFromGID", "ClientFromTxt",
            "ClientFromKeyWord", "GetInfoDate", "BiddingCompany", "Mero", "SYUserGID", "YWUserGID", "SJSUserGID", "YSUserGID"};

    static void register(ErpServer server) {
        server.post("api/app/crm/Get/CrmMyClient_V1.ashx", req -> clients(req, true));
        server.post("api/app/crm/Get/CrmClientQuery_V1.ashx", req -> clients(req, false));
        server.post("api/app/crm/Get/CrmMyClientInfo_V1.ashx", CrmModule::client);
        server.post("api/app/crm/Get/CrmMyClientLoadInit_V1.ashx", req -> {
            JSONObject reply = Reply.ok();
            options(reply, req);
            return reply;
        });
        server.post("api/app/crm/Get/CrmClientZPUserData_V1.ashx", req -> {
            JSONObject reply = Reply.ok();
            staff(reply, req, ZP_RIGHTS, true);
            return reply;
        });
        server.post("api/app/crm/Save/SaveClient_V1.ashx", CrmModule::saveClient);
        server.post("api/app/crm/Save/SaveClientZP_V1.ashx", req -> {
            JSONObject client = req.data.get("CrmClients", req.str("PrjGID"));
            for (String[] role : ROLES) {
                client.put(role[2], req.str(role[2]));
            }
            return Reply.ok();
        });
        server.post("api/app/crm/Save/AddYY_V1.ashx", CrmModule::addContact);
        server.post("api/app/crm/Get/CrmMyClientQuoteInfo_V1.ashx", req -> {
            JSONObject quote = req.data.get("CrmQuotes", req.str("QuoteListPGID"));
            JSONArray rows = new JSONArray();
            for (Object o : quote.getJSONArray("Lines")) {
                JSONObject line = Lists.pick((JSONObject) o, "GID", "Name", "SumPrice", "Number", "AvgPrice", "Txt");
                line.put("SumPrice", money(amount((JSONObject) o)));
                rows.add(line);
            }
            JSONObject reply = Reply.ok();
            reply.put("Rows", rows);
            return reply;
        });
        server.post("api/app/crm/Get/CrmQuestion_V1.ashx", req -> {
            // the list sends its row's hidden "GID{|}IsAnswer" text as the paging key
            String last = req.str("LastGIDValue").split("\\{\\|\\}")[0];
            List<JSONObject> rows = req.data.select("CrmQuestions", q -> ("9".equals(req.str("IsAnswer"))
                    || req.str("IsAnswer").equals(q.getString("IsAnswer"))) && Lists.matches(q, req.str("Key"), "Code", "Name", "QuestionTxt"));
            JSONObject reply = Reply.ok();
            reply.put("Rows", Lists.pick(Lists.page(rows, last, Lists.PAGE_SIZE), "GID", "Name", "Code", "ClientName", "WriteTime", "IsAnswer"));
            return reply;
        });
        server.post("api/app/crm/Get/CrmQuestionInfo_V1.ashx", req -> {
            JSONObject question = req.data.get("CrmQuestions", req.str("GID"));
            JSONObject reply = Reply.ok();
            reply.putAll(Lists.pick(question, "WriteTime", "ClientName", "Name", "LXMobile", "QuestionTxt", "AnswerTxt",
                    "IsAnswer", "Code", "AnswerTime"));
            reply.put("AnswerUserName", req.data.userName(question.getString("AnswerUserGID")));
            return reply;
        });
        server.post("api/app/crm/Save/SaveQuestion_Answer_V1.ashx", req -> {
            JSONObject question = req.data.get("CrmQuestions", req.str("GID"));
            if (question.getIntValue("IsAnswer") == 1) {
                return Reply.fail("已回复，不允许重新回复");
            }
            if (req.str("AnswerTxt").isEmpty()) {
                return Reply.fail("请输入回复内容");
            }
            question.put("IsAnswer", 1);
            question.put("AnswerTxt", req.str("AnswerTxt"));
            question.put("AnswerUserGID", req.userGID());
            question.put("AnswerTime", Data.now());
            return Reply.ok();
        });
        server.post("api/app/Utils/GetNow/GetNow_View_V1.ashx", req -> Reply.ok(Data.now().substring(0, 16)));
        server.post("api/app/BaseInfo/Get/BaseList_V1.ashx", req -> {
            JSONObject reply = Reply.ok();
            reply.put("Rows", Lists.pick(req.data.select("CrmBaseList", r -> req.str("ListTypeGID").equals(r.getString("ListTypeGID"))),
                    "GID", "Name", "PGID"));
            return reply;
        });
    }

    /** My clients (the user writes or serves them) or all clients, by key, state and entry date, a page after LastGIDValue. */
    static JSONObject clients(Request req, boolean mine) {
        String user = req.userGID();
        String from = req.str("WriteTimeStart");
        String to = req.str("WriteTimeEnd");
        List<JSONObject> rows = req.data.select("CrmClients", c -> {
            String day = c.getString("WriteTime").substring(0, 10);
            boolean serves = user.equals(c.getString("WriteUserGID"));
            for (String[] role : ROLES) {
                serves |= user.equals(c.getString(role[2]));
            }
            return (serves || !mine) && Lists.matches(c, req.str("Key"), "ClientName", "Code", "LPName", "Mobile")
                    && (req.str("ClientState").isEmpty() || req.str("ClientState").equals(c.getString("ProjectStateGID")))
                    && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
        });
        boolean first = req.str("LastGIDValue").isEmpty();
        JSONArray out = new JSONArray();
        for (JSONObject c : Lists.page(rows, req.str("LastGIDValue"), Lists.PAGE_SIZE)) {
            JSONObject row = Lists.pick(c, "GID", "ClientName", "LPName", "LastTime", "NextTime", "ZDState");
            row.put("ZDState", c.getIntValue("ZDState"));
            row.put("ProjectStateName", name(req.data, "CrmStates", c.getString("ProjectStateGID")));
            for (int i = first ? 0 : 1; i < ROLES.length; i++) {
                row.put(ROLES[i][2].replace("GID", "Name"), req.data.userName(c.getString(ROLES[i][2])));
            }
            if (first && mine) {
                row.put("WriteUserName", req.data.userName(c.getString("WriteUserGID")));
                row.put("WriteTime", c.getString("WriteTime"));
            }
            out.add(row);
        }
        JSONObject reply = Reply.ok();
        reply.put("Rows", out);
        return reply;
    }

    /** A client: for the view (IsLoadInit 0) with names, contacts and quotes; for the form (1) with GIDs and option lists. */
    static JSONObject client(Request req) {
        JSONObject c = req.data.get("CrmClients", req.str("GID"));
        JSONObject reply = Reply.ok();
        reply.putAll(Lists.pick(c, "ClientName", "LPName", "HXName", "AreaJZ", "Area", "JFDate", "AddressBookName",
                "Mobile", "Tel", "QQ", "EMail", "Add", "Mero", "SYUserGID", "YWUserGID", "SJSUserGID", "YSUserGID"));
        reply.put("AreaJZ", c.getDoubleValue("AreaJZ"));
        reply.put("Area", c.getDoubleValue("Area"));
        reply.put("ProjectStateName", name(req.data, "CrmStates", c.getString("ProjectStateGID")));
        for (String[] role : ROLES) {
            reply.put(role[2].replace("GID", "Name"), req.data.userName(c.getString(role[2])));
        }
        if ("1".equals(req.str("IsLoadInit"))) {
            reply.putAll(Lists.pick(c, "GetInfoDate", "ClientFromTxt", "ClientFromKeyWord", "BiddingCompany",
                    "ClientTypeGID", "ClientFromGID", "SexGID"));
            options(reply, req);
            return reply;
        }
        reply.put("ClientTypeName", name(req.data, "CrmClientTypes", c.getString("ClientTypeGID")));
        reply.put("SexName", name(req.data, "CrmSexes", c.getString("SexGID")));
        reply.putAll(Lists.pick(c, "NextTime", "WriteTime"));
        reply.put("WriteUserName", req.data.userName(c.getString("WriteUserGID")));
        JSONArray contacts = new JSONArray();
        List<JSONObject> yy = req.data.select("CrmContacts", y -> c.getString("GID").equals(y.getString("ClientGID")));
        yy.sort((a, b) -> b.getString("Time").compareTo(a.getString("Time")));
        for (JSONObject y : yy) {
            contacts.add(contactRow(req.data, y));
        }
        reply.put("Rows_YY", contacts);
        JSONArray quotes = new JSONArray();
        for (JSONObject q : req.data.select("CrmQuotes", q -> c.getString("GID").equals(q.getString("PrjGID")))) {
            BigDecimal sum = BigDecimal.ZERO;
            for (Object o : q.getJSONArray("Lines")) {
                sum = sum.add(amount((JSONObject) o));
            }
            JSONObject row = Lists.pick(q, "GID", "Name");
            row.put("SumPrice", money(sum));
            quotes.add(row);
        }
        reply.put("Rows_Quote", quotes);
        return reply;
    }

    /** A contact as the view's contacts tab shows it: the day split up, the time of day, the method and who made it. */
    static JSONObject contactRow(Data data, JSONObject y) {
        String time = y.getString("Time");
        int weekDay = LocalDate.parse(time.substring(0, 10)).getDayOfWeek().getValue() % 7;
        JSONObject row = Lists.pick(y, "GID");
        row.put("Year", time.substring(0, 4));
        row.put("Month", time.substring(5, 7));
        row.put("Day", time.substring(8, 10));
        row.put("Week", "周" + "日一二三四五六".charAt(weekDay));
        row.put("Title", y.getString("Name"));
        row.put("Txt", y.getString("Mero"));
        row.put("Time", time.length() > 11 ? time.substring(11) : "");
        row.put("Method", y.getString("MethodName"));
        row.put("UserName", data.userName(y.getString("UserGID")));
        return row;
    }

    /** The option lists of the client form and the staff lists the user's module rights open. */
    static void options(JSONObject reply, Request req) {
        for (String[] option : OPTIONS) {
            reply.put(option[0], Lists.pick(req.data.select(option[1], r -> true), "GID", "Name"));
        }
        staff(reply, req, FORM_RIGHTS, false);
    }

    /** Per role, the users of its role type, where the user holds the right (a module code, or a menu code) to pick them. */
    static void staff(JSONObject reply, Request req, String[] rights, boolean menu) {
        String held = "," + req.user.getString(menu ? "MenuCodeList" : "ModuleCodeList") + ",";
        for (int i = 0; i < ROLES.length; i++) {
            String type = ROLES[i][1];
            if (held.contains("," + rights[i] + ",")) {
                List<JSONObject> users = req.data.select("Users", u -> Arrays.asList(u.getString("RoleTypeList").split(",")).contains(type));
                JSONArray rows = new JSONArray();
                for (JSONObject u : users) {
                    JSONObject row = new JSONObject(true);
                    row.put("GID", u.getString("UserGID"));
                    row.put("Name", u.getString("UserName"));
                    rows.add(row);
                }
                reply.put(ROLES[i][0], rows);
            }
        }
    }

    static JSONObject saveClient(Request req) {
        if (req.str("ClientName").isEmpty()) {
            return Reply.fail("请输入客户名称");
        }
        if (req.data.find("CrmClientTypes", req.str("ClientTypeGID")) == null) {
            return Reply.fail("请选择客户分类");
        }
        if (req.data.find("CrmStates", req.str("ProjectStateGID")) == null) {
            return Reply.fail("请选择客户状态");
        }
        double areaJZ;
        double area;
        try {
            areaJZ = req.num("AreaJZ");
            area = req.num("Area");
        } catch (NumberFormatException ex) {
            return Reply.fail("面积请输入数字");
        }
        JSONObject c;
        if (req.str("PrjGID").isEmpty()) {
            c = new JSONObject(true);
            c.put("GID", Data.newGID());
            c.put("WriteUserGID", req.userGID());
            c.put("WriteTime", Data.now());
            req.data.list("CrmClients").add(0, c);
        } else {
            c = req.data.get("CrmClients", req.str("PrjGID"));
        }
        for (String key : SAVED) {
            c.put(key, req.str(key));
        }
        c.put("AreaJZ", areaJZ);
        c.put("Area", area);
        c.put("Add", req.str("PrjAdd"));
        return Reply.ok(c.getString("GID"));
    }

    /** Logs a contact; the client's last contact becomes its time and its next one the appointment, if any. */
    static JSONObject addContact(Request req) {
        JSONObject c = req.data.get("CrmClients", req.str("PrjGID"));
        boolean next = "1".equals(req.str("IsNextContact"));
        if (req.str("Time").length() < 16 || req.str("Name").isEmpty() || req.str("MethodGID").isEmpty()) {
            return Reply.fail("请输入联系时间、主题和联系方式");
        }
        if (next && req.str("NextTime").isEmpty()) {
            return Reply.fail("请选择下次联系时间");
        }
        JSONObject y = new JSONObject(true);
        y.put("GID", Data.newGID());
        y.put("ClientGID", c.getString("GID"));
        for (String key : new String[]{"Name", "Mero", "Time", "MethodGID", "MethodName", "NextTime", "NextMethodGID", "NextMethodName"}) {
            y.put(key, req.str(key));
        }
        y.put("UserGID", req.userGID());
        req.data.list("CrmContacts").add(y);
        c.put("LastTime", req.str("Time"));
        c.put("NextTime", next ? req.str("NextTime") : "");
        return Reply.ok();
    }

    static String name(Data data, String list, String gid) {
        JSONObject row = data.find(list, gid);
        return row == null ? "" : row.getString("Name");
    }

    /** A quote line's amount: its number times its unit price. */
    static BigDecimal amount(JSONObject line) {
        return line.getBigDecimal("Number").multiply(line.getBigDecimal("AvgPrice"));
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
