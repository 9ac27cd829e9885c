// Part of the ERP server stand-in: loans, expense claims, goods-approach records and work dispatch.
// Staff loans (JieKuan, menu 013010, "JieKuanBills") and expense claims (BaoXiao, 013005,
// "BaoXiaoBills") name the signed-in applicant, the amount and, when one was picked, a project (its
// client is shown); a loan also keeps what was claimed against it (BXMoney). Goods-approach
// records (JC, 3526, "JCBills") name a project, a type (the project file types GetAcType lists),
// the goods with number and price, and the amount a check approved (LKMoney). Work dispatch (PG,
// 3507, "PGBills") names a project, a work type ("PGWorkTypes"), a worker (LkModule's
// "LKWorkers"), the planned days and amount and the checked ones (WorkDayChk, WorkMoneyChk). The
// bills move through their workflows as LkModule's do.
package erpserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

public class PrjBillModule {
    static void register(ErpServer server) {
        Data data = server.data;
        LkModule.Kind jk = new LkModule.Kind("013010", "JieKuanBills", "JK",
                new String[]{"Code", "UserName", "ClientName", "Mero", "PrjName", "PrjAdd"},
                new String[]{"GID", "Code", "UserName", "Money", "ClientName", "Mero"},
                bill -> withClient(data, bill), (req, bill) -> {
                    fillClaim(req, bill, "借款");
                    bill.putIfAbsent("BXMoney", "0");
                }, (d, bill) -> { });
        LkModule.Kind bx = new LkModule.Kind("013005", "BaoXiaoBills", "BX", jk.keyFields,
                new String[]{"GID", "Code", "UserName", "Money", "Mero"},
                jk.shown, (req, bill) -> fillClaim(req, bill, "报销"), (d, bill) -> { });
        LkModule.Kind jc = new LkModule.Kind("3526", "JCBills", "JC",
                new String[]{"Code", "GoodsName", "PrjName", "PrjAdd"}, new String[]{"GID", "Code", "GoodsName", "PrjName"},
                bill -> LkModule.withProject(data, bill), PrjBillModule::fillJC, (d, bill) -> { });
        LkModule.Kind pg = new LkModule.Kind("3507", "PGBills", "PG",
                new String[]{"Code", "PrjName", "PrjAdd", "WorkTypeListName", "GRUserName"},
                new String[]{"GID", "Code", "WorkMoneyPlan", "PrjCode", "PrjName", "PrjAdd", "WorkTypeListName", "GRUserName"},
                bill -> LkModule.withProject(data, bill), PrjBillModule::fillPG, (d, bill) -> { });
        for (LkModule.Kind kind : new LkModule.Kind[]{jk, bx, jc, pg}) {
            Workflow.bind(server, kind.menuCode, kind.list);
        }

        String claimInfo = "Code GID UserName Date Money ClientName PrjGID PrjCode PrjName Mero";
        server.post("api/app/oa/Get/wf_JieKuan_List_V1.ashx", req -> LkModule.list(req, jk));
        server.post("api/app/oa/Get/wf_JieKuan_Info_V1.ashx", req -> info(req, jk, claimInfo + " BXMoney"));
        server.post("api/app/oa/Save/wf_JieKuan_Save_V1.ashx", req -> LkModule.save(req, jk));
        server.post("api/app/oa/Save/wf_JieKuan_del_V1.ashx", req -> LkModule.delete(req, jk));
        server.post("api/app/oa/Save/wf_JieKuan_WfStepCheck_V1.ashx", req -> LkModule.check(req, jk));

        server.post("api/app/oa/Get/wf_BaoXiao_List_V1.ashx", req -> LkModule.list(req, bx));
        server.post("api/app/oa/Get/wf_BaoXiao_Info_V1.ashx", req -> info(req, bx, claimInfo));
        server.post("api/app/oa/Save/wf_BaoXiao_Save_V1.ashx", req -> LkModule.save(req, bx));
        server.post("api/app/oa/Save/wf_BaoXiao_del_V1.ashx", req -> LkModule.delete(req, bx));
        server.post("api/app/oa/Save/wf_BaoXiao_WfStepCheck_V1.ashx", req -> LkModule.check(req, bx));
        // the claim's attachment tab: a page of its pictures (the token is not checked: the
        // launcher's sign-in, LoginActivity, never sets login.AppWebToken, so the view sends "")
        server.page("system_wx/v2/system_app/oa/baoxiao/app_file_view.aspx", (path, query) -> {
            JSONObject bill = data.find(bx.list, query.get("id"));
            StringBuilder body = new StringBuilder();
            if (bill == null) {
                body.append("<p>记录不存在或已删除</p>");
            } else {
                for (JSONObject file : LkModule.rows(bill, "Rows_File")) {
                    body.append("<p><img src='/").append(file.getString("Url")).append("' alt='")
                            .append(file.getString("Name")).append("'/></p>");
                }
                body.append(body.length() == 0 ? "<p>暂无附件</p>" : "");
            }
            String html = "<html><head><meta charset=\"utf-8\"><title>附件</title></head><body>" + body + "</body></html>";
            return new Object[]{"text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)};
        });

        String jcPath = "api/app/prj/GoodsApproachRecord/";
        server.post(jcPath + "Get/wf_List_V1.ashx", req -> {
            JSONObject reply = LkModule.list(req, jc);
            // approved goods (at the last step) may be taken in and out of stock
            JSONArray steps = Workflow.steps(req.data, jc.menuCode);
            String done = steps.getJSONObject(steps.size() - 1).getString("GID");
            reply.put("ModuleIsInOut", done.equals(req.str("StepGID")) ? 1 : 0);
            return reply;
        });
        server.post(jcPath + "Get/wf_Info_V1.ashx", req -> info(req, jc, "Code GID WriteUserName PrjGID PrjName "
                + "FileTypeGID FileTypeName GoodsName GoodsUnit GoodsSpec GoodsModel Number AvgPrice SumPrice LKMoney Mero"));
        server.post(jcPath + "Save/wf_Save_V1.ashx", req -> LkModule.save(req, jc));
        server.post(jcPath + "Save/wf_del_V1.ashx", req -> LkModule.delete(req, jc));
        server.post(jcPath + "Save/wf_WfStepCheck_V1.ashx", req -> checked(req, jc, "LKMoney"));

        String pgPath = "api/app/prj/ProjectWorkPG/";
        server.post(pgPath + "Get/wf_List_V1.ashx", req -> LkModule.list(req, pg));
        server.post(pgPath + "Get/wf_Info_V1.ashx", req -> info(req, pg, "Code GID PrjGID PrjName WorkTypeListGID "
                + "WorkTypeListName GRUserGID GRUserName WorkDayPlan WorkMoneyPlan Mero"));
        // the work types and workers a dispatch for the project may name
        server.post(pgPath + "Get/wf_Init_V1.ashx", req -> {
            named(req, "Projects", "PrjGID", "请选择工程");
            JSONObject reply = Reply.ok();
            reply.put("Rows_WorkTypeList", Lists.pick(req.data.select("PGWorkTypes", t -> true), "GID", "Name"));
            reply.put("Rows_GRUserList", LkModule.workers(req.data));
            return reply;
        });
        server.post(pgPath + "Save/wf_Save_V1.ashx", req -> LkModule.save(req, pg));
        server.post(pgPath + "Save/wf_del_V1.ashx", req -> LkModule.delete(req, pg));
        server.post(pgPath + "Save/wf_WfStepCheck_V1.ashx", req -> checked(req, pg, "WorkDayChk", "WorkMoneyChk"));
    }

    /** The bill of the request's GID as the kind shows it, with the keys (separated by spaces). */
    static JSONObject info(Request req, LkModule.Kind kind, String keys) {
        return LkModule.info(kind.shown.apply(req.data.get(kind.list, req.str("GID"))), keys.split(" "));
    }

    /** A check that, when it passes the bill, also keeps the checked amounts sent under the keys. */
    static JSONObject checked(Request req, LkModule.Kind kind, String... keys) {
        JSONObject amounts = new JSONObject(true);
        for (String key : keys) {
            if (req.num("DealState") == 1) {
                amounts.put(key, LkModule.amount(req, key, "请输入正确的审核金额"));
            }
        }
        JSONObject reply = LkModule.check(req, kind);
        if (reply.getIntValue("State") == 1) {
            req.data.get(kind.list, req.str("TaskBillGID")).putAll(amounts);
        }
        return reply;
    }

    /** The bill with its project's code, name and address and the project's client. */
    static JSONObject withClient(Data data, JSONObject bill) {
        JSONObject shown = LkModule.withProject(data, bill);
        JSONObject project = data.find("Projects", bill.getString("PrjGID"));
        shown.put("ClientName", project == null ? "" : project.getString("ClientName"));
        return shown;
    }

    /** A loan or claim: the amount, a reason, and a project when one is named. */
    static void fillClaim(Request req, JSONObject bill, String what) {
        if (!req.str("PrjGID").isEmpty()) {
            named(req, "Projects", "PrjGID", "请选择工程");
        }
        String money = LkModule.amount(req, "Money", "请输入正确的" + what + "金额");
        if (req.str("Mero").isEmpty()) {
            throw new IllegalArgumentException("请输入" + what + "事由");
        }
        bill.put("PrjGID", req.str("PrjGID"));
        bill.put("Money", money);
        if (!bill.containsKey("UserGID")) {
            bill.put("UserGID", req.userGID());
            bill.put("UserName", req.user.getString("UserName"));
        }
    }

    /** The record of the list that the request names under the key; refused with the message otherwise. */
    static JSONObject named(Request req, String list, String key, String message) {
        JSONObject record = req.data.find(list, req.str(key));
        if (record == null) {
            throw new IllegalArgumentException(message);
        }
        return record;
    }

    static void fillJC(Request req, JSONObject bill) {
        JSONObject project = named(req, "Projects", "PrjGID", "请选择工程");
        JSONObject type = named(req, "PrjFileTypes", "FileTypeGID", "请选择类型");
        if (req.str("GoodsName").isEmpty()) {
            throw new IllegalArgumentException("请输入物品名称");
        }
        bill.put("Number", LkModule.amount(req, "Number", "请输入正确的数量"));
        bill.put("AvgPrice", LkModule.amount(req, "AvgPrice", "请输入正确的单价"));
        bill.put("PrjGID", project.getString("GID"));
        bill.put("FileTypeGID", type.getString("GID"));
        bill.put("FileTypeName", type.getString("Name"));
        for (String key : new String[]{"GoodsName", "GoodsUnit", "GoodsSpec", "GoodsModel", "SumPrice"}) {
            bill.put(key, req.str(key));
        }
        bill.putIfAbsent("LKMoney", "");
        if (!bill.containsKey("WriteUserGID")) {
            bill.put("WriteUserGID", req.userGID());
            bill.put("WriteUserName", req.user.getString("UserName"));
        }
    }

    static void fillPG(Request req, JSONObject bill) {
        JSONObject project = named(req, "Projects", "PrjGID", "请选择工程");
        JSONObject type = named(req, "PGWorkTypes", "WorkTypeListGID", "请选择工种");
        JSONObject worker = named(req, "LKWorkers", "GRUserGID", "请选择工人");
        bill.put("WorkDayPlan", LkModule.amount(req, "WorkDayPlan", "请输入正确的计划工日"));
        bill.put("WorkMoneyPlan", LkModule.amount(req, "WorkMoneyPlan", "请输入正确的计划金额"));
        bill.put("WorkDayChk", bill.getString("WorkDayPlan"));
        bill.put("WorkMoneyChk", bill.getString("WorkMoneyPlan"));
        bill.put("PrjGID", project.getString("GID"));
        bill.put("WorkTypeListGID", type.getString("GID"));
        bill.put("WorkTypeListName", type.getString("Name"));
        bill.put("GRUserGID", worker.getString("GID"));
        bill.put("GRUserName", worker.getString("Name"));
    }
}
