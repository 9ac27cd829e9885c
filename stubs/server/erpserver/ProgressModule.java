// Part of the ERP server stand-in: progress items and acceptance checks.
// The progress items ("PrjDoingItems") of a project's progress group (its "PrjDoings" record, PGID)
// hold their construction records (Dos). DoState: 0 not started, 1 under construction, 2 returned
// from acceptance, 3 paused, 6 under acceptance, 7 acceptance passed, 9 finished. Applying for
// acceptance sends a check bill ("PrjDoingChecks") through the 3503 workflow; it gets the
// acceptance forms ("PrjYSForms", draft YSState 1, done 2) of the item's templates, whose items
// hold their check records (Dos, ChkState 0 pending, 1 合格, 2 不合格, 3 不适用). A step with AddYS
// is where the forms are filled; a bill passes it only with all its forms done.
package erpserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ProgressModule {
    private static final String PRJ = "api/app/prj/";
    private static final String MENU = "3503";

    static void register(ErpServer server) {
        Workflow.bind(server, MENU, "PrjDoingChecks");
        server.page("drawing/", (path, query) -> drawing(server.data, path));
        server.post(PRJ + "Get/PrjMyProjectDoingV2List_V1.ashx", req -> {
            req.data.get("Projects", req.str("PrjGID"));
            JSONArray rows = new JSONArray();
            for (JSONObject item : req.data.select("PrjDoingItems", i -> i.getString("PrjGID").equals(req.str("PrjGID"))
                    && i.getString("PGID").equals(req.str("PGID")))) {
                rows.add(Lists.pick(view(req, item), "GID", "Name", "DoState", "IsCheckState", "MgrUserGID", "MgrUserName",
                        "PlanStartDate", "PlanEndDate", "StartDate", "EndDate", "FirstTaskName", "FirstTaskState",
                        "DoStateName", "ProjectQuoteV2ListTypeName"));
            }
            JSONObject reply = Reply.ok();
            reply.put("Rows", rows);
            return reply;
        });
        server.post(PRJ + "Get/PrjMyProjectDoingV2List_Info_V1.ashx", ProgressModule::info);
        server.post(PRJ + "Get/PrjMyProjectDoingV2DoInfo_V1.ashx", req -> {
            for (JSONObject item : req.data.select("PrjDoingItems", i -> i.getString("PrjGID").equals(req.str("PrjGID")))) {
                for (JSONObject record : MyProjectModule.rows(item, "Dos")) {
                    if (record.getString("GID").equals(req.str("DoingList_DoGID"))) {
                        JSONObject reply = Reply.ok();
                        reply.putAll(Lists.pick(withWriter(req, record), "DoStateName", "DoDate", "WriteUserName", "DoMsg"));
                        reply.put("Rows_File", MyProjectModule.files(record));
                        return reply;
                    }
                }
            }
            return Reply.fail("记录不存在或已删除");
        });
        server.post(PRJ + "Save/PrjMyProject_DoingV2_KG_V1.ashx", req -> act(req, false));
        server.post(PRJ + "Save/PrjMyProject_DoingV2_Stop_V1.ashx", req -> act(req, true));
        server.post(PRJ + "Get/PrjMyProjectDoingV2CheckInfo_V1.ashx", ProgressModule::checkInfo);
        server.post(PRJ + "Save/PrjMyProject_DoingV2_CheckInfo_V1.ashx", ProgressModule::apply);
        server.post(PRJ + "Get/PrjMyProjectDoingV2DoCheckList_V1.ashx", req -> {
            JSONObject step = Workflow.step(req.data, req.str("MenuCode"), req.str("StepGID"));
            JSONArray rows = new JSONArray();
            for (JSONObject bill : req.data.select("PrjDoingChecks", b -> b.getString("WfStepGID").equals(req.str("StepGID")))) {
                JSONObject item = req.data.get("PrjDoingItems", bill.getString("DoingListGID"));
                JSONObject project = req.data.get("Projects", item.getString("PrjGID"));
                JSONObject row = Lists.pick(item, "StartDate", "PlanEndDate");
                row.put("GID", bill.getString("GID"));
                row.put("PrjName", project.getString("Name"));
                row.put("PrjAdd", project.getString("Add"));
                row.put("DoingName", item.getString("Name"));
                if (Lists.matches(row, req.str("Key"), "PrjName", "PrjAdd", "DoingName")) {
                    rows.add(Lists.pick(row, "GID", "PrjName", "PrjAdd", "DoingName", "StartDate", "PlanEndDate"));
                }
            }
            JSONObject reply = Reply.ok();
            reply.put("ModuleIsCheck", Workflow.right(step, req.user, "Check"));
            reply.put("ModuleIsAddYSBill", Workflow.right(step, req.user, "AddYS"));
            reply.put("Rows", rows);
            return reply;
        });
        server.post(PRJ + "Get/PrjMyProjectDoingV2DoCheckInfo_V1.ashx", req -> {
            JSONObject bill = req.data.get("PrjDoingChecks", req.str("GID"));
            JSONObject item = req.data.get("PrjDoingItems", bill.getString("DoingListGID"));
            JSONObject reply = Reply.ok();
            reply.put("DoingGID", item.getString("GID"));
            reply.put("DoingPlanStartDate", item.getString("PlanStartDate"));
            reply.put("DoingPlanEndDate", item.getString("PlanEndDate"));
            reply.put("DoingStartDate", item.getString("StartDate"));
            reply.put("DoingCheckMero", bill.getString("DoMsg"));
            reply.put("ProjectQuoteV2ListTypeName", item.getString("ProjectQuoteV2ListTypeName"));
            reply.put("CheckVersionListState", formsState(req.data, bill));
            reply.put("Rows_TaskList", Lists.pick(MyProjectModule.rows(bill, "Rows_TaskList"),
                    "GID", "DealTime", "StepName", "UserName", "DealResult", "DealStateName", "DealState"));
            reply.put("Rows_CheckVersionList", forms(req, b -> b == bill));
            return reply;
        });
        server.post(PRJ + "Save/PrjMyProjectDoingV2WfStepCheck_V1.ashx", ProgressModule::check);
        server.post(PRJ + "Get/PrjMyProjectDoingV2YSInfo_V1.ashx", req -> {
            JSONObject form = req.data.get("PrjYSForms", req.str("GID"));
            JSONArray rows = new JSONArray();
            for (JSONObject item : MyProjectModule.rows(form, "Items")) {
                if (Lists.matches(item, req.str("Key"), "Name", "Mero")) {
                    JSONObject last = last(item);
                    JSONObject row = Lists.pick(item, "GID", "Name", "Mero", "ChkState", "ChkMsg");
                    row.put("ChkState", last == null ? 0 : last.getIntValue("ChkState"));
                    row.put("ChkMsg", last == null ? "" : last.getString("ChkMsg"));
                    rows.add(row);
                }
            }
            JSONObject reply = Reply.ok();
            reply.put("Name", form.getString("Name"));
            reply.put("Rows", rows);
            return reply;
        });
        server.post(PRJ + "Save/PrjMyProjectDoingV2YS_OK_V1.ashx", req -> {
            JSONObject form = req.data.get("PrjYSForms", req.str("GID"));
            if (form.getIntValue("YSState") != 1) {
                return Reply.fail("验收表已完成");
            }
            for (JSONObject item : MyProjectModule.rows(form, "Items")) {
                if (last(item) == null || last(item).getIntValue("ChkState") == 0) {
                    return Reply.fail("还有待处理的验收项：" + item.getString("Name"));
                }
            }
            form.put("YSState", 2);
            form.put("OKTime", Data.now());
            return Reply.ok();
        });
        server.post(PRJ + "Get/PrjMyProjectDoingV2YSDoList_V1.ashx", req -> {
            JSONObject[] found = found(req, req.str("GID"));
            JSONArray rows = new JSONArray();
            for (JSONObject record : MyProjectModule.rows(found[1], "Dos")) {
                JSONObject row = Lists.pick(record, "GID", "ChkTime", "ChkUser", "ChkState", "ChkMsg");
                row.put("ChkUser", req.data.userName(record.getString("ChkUserGID")));
                rows.add(row);
            }
            JSONObject reply = Reply.ok();
            reply.put("YSState", found[0].getIntValue("YSState"));
            reply.put("IsMustFile", found[1].getIntValue("IsMustFile"));
            reply.put("Rows", rows);
            reply.put("Rows_File", Lists.pick(MyProjectModule.rows(found[1], "RefFiles"), "GID", "Name", "Url"));
            return reply;
        });
        server.post(PRJ + "Get/PrjMyProjectDoingV2YSListDoInfo_V1.ashx", req -> {
            JSONObject record = found(req, req.str("YSListDoGID"))[2];
            if (record == null) {
                return Reply.fail("记录不存在或已删除");
            }
            JSONObject reply = Reply.ok();
            reply.put("ChkState", record.getIntValue("ChkState"));
            reply.put("ChkMsg", html(record.getString("ChkMsg")));
            reply.put("Rows_File", MyProjectModule.files(record));
            return reply;
        });
        server.post(PRJ + "Get/PrjMyProjectDoingV2YSListInfo_V1.ashx", req -> {
            JSONObject reply = Reply.ok();
            reply.putAll(Lists.pick(found(req, req.str("YSListGID"))[1], "Name", "Mero"));
            return reply;
        });
        server.post(PRJ + "Save/PrjMyProjectDoingV2YS_List_Chk_V1.ashx", ProgressModule::checkItem);
    }

    /** The item of the request's project. */
    static JSONObject item(Request req, String gid) {
        JSONObject item = req.data.get("PrjDoingItems", gid);
        if (!item.getString("PrjGID").equals(req.str("PrjGID"))) {
            throw new IllegalArgumentException("记录不存在或已删除");
        }
        return item;
    }

    static String stateName(int state) {
        return state <= 0 ? "未开工" : state == 1 ? "施工中" : state == 2 ? "验收退回" : state == 3 ? "暂停施工"
                : state == 6 ? "验收中" : state == 7 ? "验收通过" : state >= 9 ? "完成" : "";
    }

    /** The item with its manager's name and its state's name. */
    static JSONObject view(Request req, JSONObject item) {
        JSONObject view = new JSONObject(true);
        view.putAll(item);
        view.put("MgrUserName", req.data.userName(item.getString("MgrUserGID")));
        view.put("DoStateName", stateName(item.getIntValue("DoState")));
        return view;
    }

    /** A construction record with its writer's name. */
    static JSONObject withWriter(Request req, JSONObject record) {
        JSONObject view = new JSONObject(true);
        view.putAll(record);
        view.put("WriteUserName", req.data.userName(record.getString("WriteUserGID")));
        return view;
    }

    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
    }

    static JSONObject info(Request req) {
        JSONObject item = view(req, item(req, req.str("DoingListGID")));
        JSONObject reply = Reply.ok();
        reply.putAll(Lists.pick(item, "Name", "DoStateName", "PlanStartDate", "PlanEndDate", "StartDate", "EndDate", "Mero",
                "ProjectQuoteV2ListTypeName"));
        reply.put("DoingMgrName", item.getString("MgrUserName"));
        reply.put("Rows_Do", Lists.pick(MyProjectModule.rows(item, "Dos").stream().map(r -> withWriter(req, r)).toList(),
                "GID", "DoStateName", "DoDate", "WriteUserName", "DoMsg"));
        reply.put("Rows_CheckVersionList", forms(req, b -> b.getString("DoingListGID").equals(item.getString("GID"))));
        reply.put("Rows_File", Lists.pick(MyProjectModule.rows(item, "Drawings"), "GID", "Name", "Url"));
        String where = req.data.get("Projects", item.getString("PrjGID")).getString("Name") + " " + item.getString("Name");
        reply.put("ClientAlertKGMsg", "您好，" + where + "今日开工，欢迎到现场查看。");
        reply.put("ClientAlertJGMsg", "您好，" + where + "已完工，欢迎到现场查看。");
        return reply;
    }

    /** Adds a construction record to the item, with the uploaded pictures. */
    static JSONObject addRecord(Request req, JSONObject item, String name, String date, String msg) {
        JSONObject record = new JSONObject(true);
        record.put("GID", Data.newGID());
        record.put("DoStateName", name);
        record.put("DoDate", date);
        record.put("WriteUserGID", req.userGID());
        record.put("DoMsg", html(msg));
        MyProjectModule.attach(req, record);
        item.getJSONArray("Dos").add(record);
        return record;
    }

    /** 开工 / 完工 (KG) and 暂停施工 / 复工 (Stop), by TypeID 1 / 2. */
    static JSONObject act(Request req, boolean stop) {
        JSONObject item = item(req, req.str("DoingListGID"));
        int state = item.getIntValue("DoState");
        int type = (int) req.num("TypeID");
        if (type != 1 && type != 2) {
            return Reply.fail("参数错误");
        }
        String name = new String[]{"", "开工", "完工", "暂停施工", "复工"}[type + (stop ? 2 : 0)];
        boolean allowed = !stop ? (type == 1 ? state <= 0 : state == 7 || state == 1 && item.getIntValue("IsCheckState") == 0)
                : (type == 1 ? state == 1 : state == 2 || state == 3);
        if (!allowed) {
            return Reply.fail("当前状态不能" + name);
        } else if (req.str("Time").isEmpty()) {
            return Reply.fail("请选择时间");
        }
        if (!stop) {
            item.put(type == 1 ? "StartDate" : "EndDate", req.str("Time"));
        }
        item.put("DoState", !stop ? (type == 1 ? 1 : 9) : (type == 1 ? 3 : 1));
        JSONObject record = addRecord(req, item, name, req.str("Time"), req.str("DoingMsg"));
        record.put("MgrUserName", req.str("MgrUserName"));
        record.put("ClientAlertMsg", req.str("ClientAlertMsg"));
        return Reply.ok();
    }

    /** The item's application for acceptance: the one written but not sent yet, else a new one. */
    static JSONObject checkInfo(Request req) {
        JSONObject item = item(req, req.str("DoingListGID"));
        if (item.getIntValue("DoState") != 1 && item.getIntValue("DoState") != 2) {
            return Reply.fail("当前状态不能申请验收");
        }
        String first = Workflow.firstStep(req.data, MENU);
        List<JSONObject> open = req.data.select("PrjDoingChecks",
                b -> b.getString("DoingListGID").equals(item.getString("GID")) && b.getString("WfStepGID").equals(first));
        JSONObject bill;
        if (open.isEmpty()) {
            bill = new JSONObject(true);
            bill.put("GID", Data.newGID());
            bill.put("DoingListGID", item.getString("GID"));
            bill.put("WfStepGID", first);
            bill.put("DoMsg", "");
            bill.put("WriteUserGID", req.userGID());
            bill.put("WriteTime", Data.now());
            bill.put("Files", new JSONArray());
            bill.put("Rows_TaskList", new JSONArray());
            req.data.list("PrjDoingChecks").add(bill);
        } else {
            bill = open.get(0);
        }
        JSONObject reply = Reply.ok();
        reply.put("Now", Data.now());
        reply.put("DoingPlanDateStart", item.getString("PlanStartDate"));
        reply.put("DoingPlanDateEnd", item.getString("PlanEndDate"));
        reply.put("DoingKGDate", item.getString("StartDate"));
        reply.put("DoMsg", bill.getString("DoMsg"));
        reply.put("DoingListCheckGID", bill.getString("GID"));
        reply.put("DoingListStepGID", bill.getString("WfStepGID"));
        reply.put("Rows_FileType", Lists.pick(req.data.select("PrjFileTypes", t -> true), "GID", "Name"));
        reply.put("Rows_TaskList", Lists.pick(MyProjectModule.rows(bill, "Rows_TaskList"),
                "GID", "StepName", "DealStateName", "DealTime", "UserName", "DealResult"));
        reply.put("Rows_File", Lists.pick(MyProjectModule.rows(bill, "Files"), "Name", "Url"));
        return reply;
    }

    /** 提交申请: the bill goes on to checking with its forms; Msg is the item's new state. */
    static JSONObject apply(Request req) {
        JSONObject bill = req.data.get("PrjDoingChecks", req.str("DoingList_CheckGID"));
        if (!bill.getString("WfStepGID").equals(Workflow.firstStep(req.data, MENU))) {
            return Reply.fail("验收申请已提交");
        }
        JSONObject item = req.data.get("PrjDoingItems", bill.getString("DoingListGID"));
        bill.put("DoMsg", req.str("DoingMsg"));
        JSONObject record = addRecord(req, item, "申请验收", Data.today(), req.str("DoingMsg"));
        bill.put("Files", record.getJSONArray("Files"));
        Workflow.submit(req.data, MENU, bill, req.user);
        if (req.data.select("PrjYSForms", f -> f.getString("CheckGID").equals(bill.getString("GID"))).isEmpty()) {
            for (Object templateGID : item.getJSONArray("YSTemplateGIDs")) {
                JSONObject template = req.data.get("PrjYSTemplates", (String) templateGID);
                JSONObject form = new JSONObject(true);
                form.put("GID", Data.newGID());
                form.put("CheckGID", bill.getString("GID"));
                form.put("TemplateGID", template.getString("GID"));
                form.put("Name", template.getString("Name"));
                form.put("YSState", 1);
                form.put("WriteUserGID", req.userGID());
                form.put("WriteTime", Data.now());
                form.put("OKTime", "");
                JSONArray items = new JSONArray();
                for (JSONObject t : MyProjectModule.rows(template, "Items")) {
                    JSONObject formItem = new JSONObject(true);
                    formItem.put("GID", Data.newGID());
                    formItem.putAll(t);
                    formItem.put("Dos", new JSONArray());
                    items.add(formItem);
                }
                form.put("Items", items);
                req.data.list("PrjYSForms").add(form);
            }
        }
        item.put("DoState", 6);
        return Reply.ok("6");
    }

    /** 0 no forms, 1 a form is not done, 2 all are done. */
    static int formsState(Data data, JSONObject bill) {
        List<JSONObject> forms = data.select("PrjYSForms", f -> f.getString("CheckGID").equals(bill.getString("GID")));
        return forms.isEmpty() ? 0 : forms.stream().anyMatch(f -> f.getIntValue("YSState") == 1) ? 1 : 2;
    }

    /** The forms of the bills that pass the test, as the lists show them. */
    static JSONArray forms(Request req, Predicate<JSONObject> bills) {
        JSONArray rows = new JSONArray();
        for (JSONObject bill : req.data.select("PrjDoingChecks", bills)) {
            for (JSONObject form : req.data.select("PrjYSForms", f -> f.getString("CheckGID").equals(bill.getString("GID")))) {
                JSONObject row = Lists.pick(form, "GID", "Name", "YSStateName", "YSState", "WriteTimeView", "OKTimeView",
                        "WriteUserName", "TemplateGID");
                row.put("YSStateName", form.getIntValue("YSState") == 1 ? "草稿" : "已完成");
                row.put("WriteTimeView", form.getString("WriteTime").substring(0, 16));
                row.put("OKTimeView", form.getString("OKTime").isEmpty() ? "" : form.getString("OKTime").substring(0, 16));
                row.put("WriteUserName", req.data.userName(form.getString("WriteUserGID")));
                rows.add(row);
            }
        }
        return rows;
    }

    /** 审核: passing a step where forms are filled needs them done; the item follows the bill. */
    static JSONObject check(Request req) {
        JSONObject bill = req.data.get("PrjDoingChecks", req.str("TaskBillGID"));
        if (!bill.getString("WfStepGID").equals(req.str("CurrentStepGID"))) {
            return Reply.fail("单据已被处理，请刷新后重试");
        }
        JSONObject step = Workflow.step(req.data, MENU, bill.getString("WfStepGID"));
        if (req.num("DealState") == 1 && Workflow.right(step, req.user, "AddYS") == 1 && formsState(req.data, bill) != 2) {
            return Reply.fail("验收表未完成，只允许退回");
        }
        String error = Workflow.check(req.data, MENU, bill, req.user, (int) req.num("DealState"), req.str("DealMsg"));
        if (error != null) {
            return Reply.fail(error);
        }
        JSONObject item = req.data.get("PrjDoingItems", bill.getString("DoingListGID"));
        int at = Workflow.index(req.data, MENU, bill.getString("WfStepGID"));
        if (at == Workflow.steps(req.data, MENU).size() - 1) {
            item.put("DoState", 7);
        } else if (at == 0) {
            item.put("DoState", 2);
        }
        return Reply.ok();
    }

    /** The last check record of a form item, or null. */
    static JSONObject last(JSONObject item) {
        List<JSONObject> records = MyProjectModule.rows(item, "Dos");
        return records.isEmpty() ? null : records.get(records.size() - 1);
    }

    /**
     * The form, the form item and (or null) the check record a GID names: a form item, or one of
     * its check records; within the request's YSGID where it sends one.
     */
    static JSONObject[] found(Request req, String gid) {
        for (JSONObject form : req.data.select("PrjYSForms", f -> req.str("YSGID").isEmpty() || f.getString("GID").equals(req.str("YSGID")))) {
            for (JSONObject item : MyProjectModule.rows(form, "Items")) {
                if (item.getString("GID").equals(gid)) {
                    return new JSONObject[]{form, item, null};
                }
                for (JSONObject record : MyProjectModule.rows(item, "Dos")) {
                    if (record.getString("GID").equals(gid)) {
                        return new JSONObject[]{form, item, record};
                    }
                }
            }
        }
        throw new IllegalArgumentException("记录不存在或已删除");
    }

    /** Records a form item's result: fills its pending record, or adds one. */
    static JSONObject checkItem(Request req) {
        JSONObject[] found = found(req, req.str("YSListGID"));
        int chk = (int) req.num("ChkState");
        if (found[0].getIntValue("YSState") != 1) {
            return Reply.fail("验收表已完成，不能修改");
        } else if (chk < 1 || chk > 3) {
            return Reply.fail("请选择验收结果");
        } else if (found[1].getIntValue("IsMustFile") == 1 && req.str("Image01").isEmpty()) {
            return Reply.fail("该验收项必须上传图片");
        }
        JSONObject record = found[2];
        if (record == null || record.getIntValue("ChkState") != 0) {
            record = new JSONObject(true);
            record.put("GID", Data.newGID());
            found[1].getJSONArray("Dos").add(record);
        }
        record.put("ChkTime", Data.now().substring(0, 16));
        record.put("ChkUserGID", req.userGID());
        record.put("ChkState", chk);
        record.put("ChkMsg", req.str("ChkMsg"));
        MyProjectModule.attach(req, record);
        return Reply.ok();
    }

    /** A drawing of an item or a reference picture of a form item, drawn blank. */
    static Object[] drawing(Data data, String path) throws Exception {
        List<JSONObject> files = new ArrayList<>();
        data.select("PrjDoingItems", i -> true).forEach(i -> files.addAll(MyProjectModule.rows(i, "Drawings")));
        data.select("PrjYSForms", f -> true).forEach(f -> MyProjectModule.rows(f, "Items")
                .forEach(i -> files.addAll(MyProjectModule.rows(i, "RefFiles"))));
        if (files.stream().noneMatch(f -> f.getString("Url").equalsIgnoreCase(path))) {
            return null;
        }
        return Uploads.blank();
    }
}
