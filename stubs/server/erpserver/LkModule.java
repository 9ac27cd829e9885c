// Part of the ERP server stand-in: worker payment bills, payment records and the project picker.
// Worker payment bills (LK, menu 3515, "LKBills") name a project, a worker (payee, "LKWorkers") and
// the requested amount; a bill that passes its last check adds an 批准 entry to the worker's ledger
// ("LKInOut"). Payment records (LKDHis, menu 013011, "LKDHis") name the signed-in applicant.
package erpserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class LkModule {
    private static final String[] LOG_KEYS = {"GID", "DealTime", "StepName", "UserName", "DealResult", "DealStateName",
            "DealState"};

    /** A kind of workflow bill: its menu code, record list, code prefix and how it is shown and filled. */
    static class Kind {
        final String menuCode, list, prefix;
        final String[] keyFields, rowKeys;
        /** The record as the screens read it: its own fields joined with what it names. */
        final Function<JSONObject, JSONObject> shown;
        /** Checks the saved fields of a request and writes them onto the bill. */
        final BiConsumer<Request, JSONObject> fill;
        /** What a bill that passed its last check leaves behind. */
        final BiConsumer<Data, JSONObject> done;

        Kind(String menuCode, String list, String prefix, String[] keyFields, String[] rowKeys,
             Function<JSONObject, JSONObject> shown, BiConsumer<Request, JSONObject> fill,
             BiConsumer<Data, JSONObject> done) {
            this.menuCode = menuCode;
            this.list = list;
            this.prefix = prefix;
            this.keyFields = keyFields;
            this.rowKeys = rowKeys;
            this.shown = shown;
            this.fill = fill;
            this.done = done;
        }
    }

    static void register(ErpServer server) {
        Data data = server.data;
        Kind lk = new Kind("3515", "LKBills", "LK", new String[]{"Code", "PrjName", "PrjAdd", "GRUserName"},
                new String[]{"GID", "Code", "GRUserName", "SQMoney", "PrjCode", "PrjName", "PrjAdd"},
                bill -> withProject(data, bill), LkModule::fillLK, LkModule::approved);
        Kind his = new Kind("013011", "LKDHis", "FK", new String[]{"Code", "UserName", "Mero"},
                new String[]{"GID", "Code", "UserName", "Money", "Mero"},
                bill -> bill, LkModule::fillLKDHis, (d, bill) -> { });
        for (Kind kind : new Kind[]{lk, his}) {
            Workflow.bind(server, kind.menuCode, kind.list);
        }

        server.post("api/app/oa/Get/wf_PrjGRLKBill_List_V1.ashx", req -> list(req, lk));
        server.post("api/app/oa/Get/wf_PrjGRLKBill_Info_V1.ashx", req -> {
            JSONObject bill = lk.shown.apply(req.data.get(lk.list, req.str("GID")));
            JSONObject reply = info(bill, "Code", "GID", "GRUserGID", "GRUserName", "Date", "PrjGID", "PrjCode",
                    "PrjName", "PrjAdd", "SQMoney", "Mero");
            reply.put("Rows_LKInOut", ledger(req.data, bill.getString("GRUserGID")));
            if (req.num("IsLoadInit") == 1) {
                reply.put("Rows_GRUserList", workers(req.data));
            }
            return reply;
        });
        server.post("api/app/oa/Get/wf_PrjGRLKBill_Init_V1.ashx", req -> {
            JSONObject reply = Reply.ok();
            reply.put("Rows_GRUserList", workers(req.data));
            return reply;
        });
        server.post("api/app/oa/Save/wf_PrjGRLKBill_Save_V1.ashx", req -> save(req, lk));
        server.post("api/app/oa/Save/wf_PrjGRLKBill_del_V1.ashx", req -> delete(req, lk));
        server.post("api/app/oa/Save/wf_PrjGRLKBill_WfStepCheck_V1.ashx", req -> check(req, lk));

        server.post("api/app/oa/MoneyLKRecord/Get/wf_List_V1.ashx", req -> list(req, his));
        server.post("api/app/oa/MoneyLKRecord/Get/wf_Info_V1.ashx", req ->
                info(req.data.get(his.list, req.str("GID")), "Code", "GID", "UserName", "Date", "Money", "Mero"));
        server.post("api/app/oa/MoneyLKRecord/Save/wf_Save_V1.ashx", req -> save(req, his));
        server.post("api/app/oa/MoneyLKRecord/Save/wf_del_V1.ashx", req -> delete(req, his));
        server.post("api/app/oa/MoneyLKRecord/Save/wf_WfStepCheck_V1.ashx", req -> check(req, his));

        // the project picker: every project, searched by Key, a page after LastGIDValue
        server.post("api/app/select/Get/SelectProjectList_V1.ashx", req -> {
            List<JSONObject> rows = req.data.select("Projects",
                    p -> Lists.matches(p, req.str("Key"), "Name", "LPName", "Add", "Code"));
            JSONObject reply = Reply.ok();
            reply.put("Rows", Lists.pick(Lists.page(rows, req.str("LastGIDValue"), Lists.PAGE_SIZE),
                    "GID", "Name", "Code", "Add"));
            return reply;
        });
    }

    /** The bills at the step, searched by Key, with what the user may do there. */
    static JSONObject list(Request req, Kind kind) {
        JSONObject step = Workflow.step(req.data, kind.menuCode, req.str("StepGID"));
        if (step == null || !Workflow.member(step, req.user)) {
            return Reply.fail("您没有该步骤的权限");
        }
        List<JSONObject> rows = req.data.select(kind.list, b -> b.getString("WfStepGID").equals(req.str("StepGID")));
        rows.replaceAll(kind.shown::apply);
        rows.removeIf(b -> !Lists.matches(b, req.str("Key"), kind.keyFields));
        JSONObject reply = Reply.ok();
        reply.put("ModuleIsAdd", Workflow.right(step, req.user, "Add"));
        reply.put("ModuleIsCheck", Workflow.right(step, req.user, "Check"));
        reply.put("Rows", Lists.pick(rows, kind.rowKeys));
        return reply;
    }

    /** A bill with its attachments and approval log. */
    static JSONObject info(JSONObject bill, String... keys) {
        JSONObject reply = Reply.ok();
        reply.putAll(Lists.pick(bill, keys));
        reply.put("Rows_File", Lists.pick(rows(bill, "Rows_File"), "GID", "Name", "Url"));
        reply.put("Rows_TaskList", Lists.pick(rows(bill, "Rows_TaskList"), LOG_KEYS));
        return reply;
    }

    /** Creates (TaskBillGID "") or updates a bill of an Add step, and submits it when IsSubmit is 1. */
    static JSONObject save(Request req, Kind kind) {
        JSONObject bill;
        if (req.str("TaskBillGID").isEmpty()) {
            bill = new JSONObject(true);
            bill.put("WfStepGID", Workflow.firstStep(req.data, kind.menuCode));
        } else {
            bill = req.data.get(kind.list, req.str("TaskBillGID"));
        }
        JSONObject step = Workflow.step(req.data, kind.menuCode, bill.getString("WfStepGID"));
        if (Workflow.right(step, req.user, "Add") == 0) {
            return Reply.fail("您没有当前步骤的填写权限");
        }
        kind.fill.accept(req, bill);
        bill.put("Mero", req.str("Mero"));
        bill.put("Rows_File", files(req, rows(bill, "Rows_File")));
        if (!bill.containsKey("GID")) {
            bill.put("GID", Data.newGID());
            bill.put("Code", newCode(req.data, kind));
            bill.put("Date", Data.today());
            req.data.list(kind.list).add(bill);
        }
        if (req.num("IsSubmit") == 1) {
            Workflow.submit(req.data, kind.menuCode, bill, req.user);
            lastLog(bill).put("DealState", 0);
        }
        return Reply.ok(bill.getString("GID"));
    }

    static JSONObject delete(Request req, Kind kind) {
        JSONObject bill = req.data.get(kind.list, req.str("TaskBillGID"));
        if (Workflow.right(Workflow.step(req.data, kind.menuCode, bill.getString("WfStepGID")), req.user, "Add") == 0) {
            return Reply.fail("您没有当前步骤的填写权限");
        }
        req.data.list(kind.list).remove(bill);
        return Reply.ok();
    }

    /** Passes or returns the bill at its step; a passed LK bill takes the checked amount (SQMoney). */
    static JSONObject check(Request req, Kind kind) {
        JSONObject bill = req.data.get(kind.list, req.str("TaskBillGID"));
        if (!bill.getString("WfStepGID").equals(req.str("CurrentStepGID"))) {
            return Reply.fail("单据已不在当前步骤");
        }
        int dealState = (int) req.num("DealState");
        String money = req.body.containsKey("SQMoney") && dealState == 1
                ? amount(req, "SQMoney", "请输入正确的领款金额") : null;
        String error = Workflow.check(req.data, kind.menuCode, bill, req.user, dealState, req.str("DealMsg"));
        if (error != null) {
            return Reply.fail(error);
        }
        if (money != null) {
            bill.put("SQMoney", money);
        }
        lastLog(bill).put("DealState", dealState);
        JSONArray steps = Workflow.steps(req.data, kind.menuCode);
        if (bill.getString("WfStepGID").equals(steps.getJSONObject(steps.size() - 1).getString("GID"))) {
            kind.done.accept(req.data, bill);
        }
        return Reply.ok("审核成功");
    }

    /** An approved LK bill enters its worker's ledger. */
    static void approved(Data data, JSONObject bill) {
        JSONObject entry = new JSONObject(true);
        entry.put("GID", Data.newGID());
        entry.put("GRUserGID", bill.getString("GRUserGID"));
        entry.put("Date", Data.today());
        entry.put("TypeName", "批准");
        entry.put("BillCode", bill.getString("Code"));
        entry.put("InMoney", Double.parseDouble(bill.getString("SQMoney")));
        entry.put("OutMoney", 0);
        data.list("LKInOut").add(entry);
    }

    static void fillLK(Request req, JSONObject bill) {
        JSONObject project = req.data.find("Projects", req.str("PrjGID"));
        if (project == null) {
            throw new IllegalArgumentException("请选择工程");
        }
        JSONObject worker = req.data.find("LKWorkers", req.str("GRUserGID"));
        if (worker == null) {
            throw new IllegalArgumentException("请选择领款人");
        }
        String money = amount(req, "SQMoney", "请输入正确的领款金额");
        bill.put("PrjGID", project.getString("GID"));
        bill.put("GRUserGID", worker.getString("GID"));
        bill.put("GRUserName", worker.getString("Name"));
        bill.put("SQMoney", money);
    }

    static void fillLKDHis(Request req, JSONObject bill) {
        String money = amount(req, "Money", "请输入正确的付款金额");
        if (req.str("Mero").isEmpty()) {
            throw new IllegalArgumentException("请输入备注");
        }
        bill.put("Money", money);
        if (!bill.containsKey("UserGID")) {
            bill.put("UserGID", req.userGID());
            bill.put("UserName", req.user.getString("UserName"));
        }
    }

    /** A positive amount from the request, as sent; refused with the message otherwise. */
    static String amount(Request req, String key, String message) {
        try {
            if (req.num(key) > 0) {
                return req.str(key);
            }
        } catch (NumberFormatException ex) {
            // refused below
        }
        throw new IllegalArgumentException(message);
    }

    /**
     * The bill's attachments after a save: Image01..10 in order (the LK screens send six); an image
     * sent with the Name of a file the bill has keeps that file, another is stored as a new upload.
     * Files not sent are dropped.
     */
    static JSONArray files(Request req, List<JSONObject> old) {
        JSONArray out = new JSONArray();
        for (int i = 1; i <= 10; i++) {
            String name = req.str(String.format("ImageName%02d", i));
            JSONObject kept = old.stream().filter(f -> !name.isEmpty() && name.equals(f.getString("Name")))
                    .findFirst().orElse(null);
            String url = kept == null ? req.server.uploads.store(req.str(String.format("Image%02d", i))) : null;
            if (kept != null) {
                out.add(kept);
            } else if (url != null) {
                JSONObject file = new JSONObject(true);
                file.put("GID", Data.newGID());
                file.put("Name", url.substring(url.lastIndexOf('/') + 1));
                file.put("Url", url);
                out.add(file);
            }
        }
        return out;
    }

    /** The bill with the code, name and address of its project. */
    static JSONObject withProject(Data data, JSONObject bill) {
        JSONObject shown = new JSONObject(true);
        shown.putAll(bill);
        JSONObject project = data.find("Projects", bill.getString("PrjGID"));
        shown.put("PrjCode", project == null ? "" : project.getString("Code"));
        shown.put("PrjName", project == null ? "" : project.getString("Name"));
        shown.put("PrjAdd", project == null ? "" : project.getString("Add"));
        return shown;
    }

    static JSONArray workers(Data data) {
        return Lists.pick(data.select("LKWorkers", w -> true), "GID", "Name");
    }

    /** A worker's ledger in order, each entry with the balance before and after it. */
    static JSONArray ledger(Data data, String workerGID) {
        JSONArray out = new JSONArray();
        double balance = 0;
        for (JSONObject entry : data.select("LKInOut", e -> e.getString("GRUserGID").equals(workerGID))) {
            JSONObject row = Lists.pick(entry, "GID", "Date", "TypeName", "BillCode");
            row.put("BeforeMoney", String.format("%.2f", balance));
            row.put("InMoney", String.format("%.2f", entry.getDoubleValue("InMoney")));
            row.put("OutMoney", String.format("%.2f", entry.getDoubleValue("OutMoney")));
            balance += entry.getDoubleValue("InMoney") - entry.getDoubleValue("OutMoney");
            row.put("SinceMoney", String.format("%.2f", balance));
            out.add(row);
        }
        return out;
    }

    /** The next free code of the kind today, e.g. LK20260105003. */
    static String newCode(Data data, Kind kind) {
        String day = kind.prefix + Data.today().replace("-", "");
        for (int n = 1; ; n++) {
            String code = day + String.format("%03d", n);
            if (data.select(kind.list, b -> code.equals(b.getString("Code"))).isEmpty()) {
                return code;
            }
        }
    }

    static List<JSONObject> rows(JSONObject bill, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray rows = bill.getJSONArray(key);
        for (int i = 0; rows != null && i < rows.size(); i++) {
            out.add(rows.getJSONObject(i));
        }
        return out;
    }

    static JSONObject lastLog(JSONObject bill) {
        JSONArray log = bill.getJSONArray("Rows_TaskList");
        return log.getJSONObject(log.size() - 1);
    }
}
