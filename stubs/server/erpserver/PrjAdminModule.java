// Part of the ERP server stand-in: problem bills, leave requests, project files and project assignment.
// Problem bills (menu 3509, "ProjectBugs", typed by "PrjBugTypes") name a project, the one
// responsible (Mgr) and the acceptor (YS); their comments and pictures stay on the bill, and a bill
// that passes its last check is closed (BugState 2). Leave requests (menu 013001, "LeaveBills",
// typed by "LeaveTypes") name the signed-in applicant. Project files are "PrjFiles" (IsOwnerView
// 2: the owner may view the file). A project is assigned (ZP) once it has an engineering department
// (one under 工程部) and a project manager.
package erpserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class PrjAdminModule {
    private static final String PRJ = "api/app/prj/";
    private static final String ZP = PRJ + "Project_ZP/";
    private static final String[] ZP_ROLES = {"Mgr", "JL", "CLY", "ZLY"};

    static void register(ErpServer server) {
        Data data = server.data;
        // the 3509 badge is bound by ReportModule
        LkModule.Kind bug = new LkModule.Kind("3509", "ProjectBugs", "WT",
                new String[]{"Code", "Name", "ProjectName", "ProjectAdd"},
                new String[]{"GID", "Name", "Code", "Date", "ProjectCode", "ProjectName", "ProjectAdd", "MgrUserName",
                        "YSUserName", "ReqCloseDate", "TypeListName", "Mero", "StepName"},
                b -> shownBug(data, b), (req, b) -> { }, PrjAdminModule::closed);
        LkModule.Kind leave = new LkModule.Kind("013001", "LeaveBills", "QJ",
                new String[]{"Code", "UserName", "ListTypeName", "Mero"},
                new String[]{"GID", "Code", "UserName", "Day", "ListTypeName", "DateStart", "DateEnd"},
                b -> b, PrjAdminModule::fillLeave, (d, b) -> { });
        Workflow.bind(server, leave.menuCode, leave.list);

        server.post(PRJ + "Get/PrjProjectBugList_V1.ashx", req -> {
            JSONObject reply = LkModule.list(req, bug);
            if (reply.getIntValue("State") == 1) {
                JSONObject step = Workflow.step(req.data, bug.menuCode, req.str("StepGID"));
                for (String right : new String[]{"Do", "YS", "File"}) {
                    reply.put("ModuleIs" + right, Workflow.right(step, req.user, right));
                }
            }
            return reply;
        });
        // the projects a problem bill may be written for, with the user's bill of the project still at the step
        server.post(PRJ + "Get/PrjProjectBugAddSelectPrjList_V1.ashx", req -> {
            JSONArray rows = new JSONArray();
            for (JSONObject p : req.data.select("Projects", p -> Lists.matches(p, req.str("Key"), "Name", "LPName", "Add", "Code"))) {
                JSONObject row = Lists.pick(p, "GID", "Code", "Name", "Add");
                for (String role : new String[]{"SJS", "JL", "Mgr"}) {
                    row.put(role + "UserName", req.data.userName(p.getString(role + "UserGID")));
                }
                row.put("CLUserName", req.data.userName(p.getString("CLYUserGID")));
                List<JSONObject> mine = req.data.select(bug.list, b -> b.getString("PrjGID").equals(p.getString("GID"))
                        && b.getString("WfStepGID").equals(req.str("StepGID")) && req.userGID().equals(b.getString("WriteUserGID")));
                row.put("BillGID", mine.isEmpty() ? "" : mine.get(0).getString("GID"));
                rows.add(row);
            }
            JSONObject reply = Reply.ok();
            reply.put("Rows", rows);
            return reply;
        });
        server.post(PRJ + "Save/PrjProjectBug_Add_V1.ashx", req -> addBug(req, bug));
        server.post(PRJ + "Get/PrjProjectBugInfo_V1.ashx", req -> {
            JSONObject b = bug.shown.apply(req.data.get(bug.list, req.str("GID")));
            JSONObject reply = LkModule.info(b, "Code", "PrjAdd", "TypeListGID", "TypeListName", "Name", "Mero", "Date",
                    "ReqCloseDate", "CloseDate", "MgrUserGID", "MgrUserName", "YSUserGID", "YSUserName", "MgrDoUserName",
                    "MgrDoTime", "MgrDoTxt", "YSDoUserName", "YSDoTime", "YSDoTxt", "WriteUserName", "WfStepName");
            JSONArray steps = Workflow.steps(req.data, bug.menuCode);
            int i = Workflow.index(req.data, bug.menuCode, b.getString("WfStepGID"));
            reply.put("Doing", Workflow.right(steps.getJSONObject(i), req.user, "Check"));
            reply.put("WFState", i == 0 ? 0 : i == steps.size() - 1 ? 2 : 1);
            reply.put("BugState", b.getIntValue("BugState"));
            reply.put("Rows_CommentList", comments(req.data, b));
            if (req.num("IsLoadInit") == 1) {
                reply.put("Rows_TypeList", Lists.pick(req.data.select("PrjBugTypes", t -> true), "GID", "Name"));
                reply.put("Rows_UserList", staff(req.data));
            }
            return reply;
        });
        server.post(PRJ + "Save/PrjProjectBug_Edit_V1.ashx", req -> saveBug(req, bug));
        server.post(PRJ + "Save/PrjProjectBug_Del_V1.ashx", req -> {
            req.data.list(bug.list).remove(editable(req, bug, req.str("GID"), req.str("StepGID")));
            return Reply.ok();
        });
        // a comment, in reply to the writer of BugCommentGID when that is one of the bill's comments
        server.post(PRJ + "Save/PrjProjectBug_Comment_Add_V1.ashx", req -> {
            JSONObject b = req.data.get(bug.list, req.str("GID"));
            if (req.str("Mero").isEmpty()) {
                return Reply.fail("请输入评论内容");
            }
            JSONObject comment = new JSONObject(true);
            comment.put("GID", Data.newGID());
            comment.put("Mero", req.str("Mero"));
            comment.put("WriteUserGID", req.userGID());
            comment.put("WriteTime", Data.now());
            comment.put("CommentUserGID", LkModule.rows(b, "Rows_CommentList").stream()
                    .filter(c -> c.getString("GID").equals(req.str("BugCommentGID")))
                    .map(c -> c.getString("WriteUserGID")).findFirst().orElse(""));
            b.getJSONArray("Rows_CommentList").add(comment);
            return Reply.ok();
        });
        // the pictures taken at a check join the bill's attachments
        server.post(PRJ + "Save/PrjProjectBugWfStepCheck_V1.ashx", req -> {
            JSONObject reply = LkModule.check(req, bug);
            if (reply.getIntValue("State") == 1) {
                req.data.get(bug.list, req.str("TaskBillGID")).getJSONArray("Rows_File")
                        .addAll(LkModule.files(req, new ArrayList<>()));
            }
            return reply;
        });

        server.post("api/app/oa/Get/wf_Leave_Init_V1.ashx", req -> {
            JSONObject reply = Reply.ok();
            reply.put("Rows_ListType", Lists.pick(req.data.select("LeaveTypes", t -> true), "GID", "Name"));
            return reply;
        });
        server.post("api/app/oa/Get/wf_Leave_List_V1.ashx", req -> LkModule.list(req, leave));
        server.post("api/app/oa/Get/wf_Leave_Info_V1.ashx", req -> {
            JSONObject b = req.data.get(leave.list, req.str("GID"));
            JSONObject reply = LkModule.info(b, "GID", "Code", "UserName", "ListTypeGID", "ListTypeName", "DateStart",
                    "DateEnd", "Mero", "Day", "Mobile", "SOSName", "SOSMobile");
            // leave requests have no attachments
            reply.remove("Rows_File");
            reply.put("WfStepName", Workflow.step(req.data, leave.menuCode, b.getString("WfStepGID")).getString("Name"));
            if (req.num("IsLoadInit") == 1) {
                reply.put("Rows_ListType", Lists.pick(req.data.select("LeaveTypes", t -> true), "GID", "Name"));
            }
            return reply;
        });
        server.post("api/app/oa/Save/wf_Leave_Save_V1.ashx", req -> LkModule.save(req, leave));
        server.post("api/app/oa/Save/wf_Leave_del_V1.ashx", req -> LkModule.delete(req, leave));
        server.post("api/app/oa/Save/wf_Leave_WfStepCheck_V1.ashx", req -> LkModule.check(req, leave));

        // the projects with files uploaded between Date1 and Date2, with their count
        server.post(PRJ + "Get/PrjProjectFileMgrList_V1.ashx", req -> {
            JSONArray rows = new JSONArray();
            for (JSONObject p : req.data.select("Projects", p -> Lists.matches(p, req.str("Key"), "ClientName", "Name", "LPName", "Add"))) {
                int count = files(req, p.getString("GID")).size();
                if (count > 0) {
                    JSONObject row = Lists.pick(p, "GID", "ClientName", "PrjName", "Add");
                    row.put("PrjName", p.getString("Name"));
                    row.put("ProjectStateName", MyProjectModule.stateName(p));
                    row.put("SJSUserName", req.data.userName(p.getString("SJSUserGID")));
                    row.put("MgrUserName", req.data.userName(p.getString("MgrUserGID")));
                    row.put("FileCount", count);
                    rows.add(row);
                }
            }
            JSONObject reply = Reply.ok();
            reply.put("Rows", rows);
            return reply;
        });
        // a project's files of the dates, those open to the owner where OwnerView is 2
        server.post(PRJ + "Get/PrjProjectFileMgr_PrjDataList_V1.ashx", req -> {
            JSONObject p = req.data.get("Projects", req.str("PrjGID"));
            List<JSONObject> rows = files(req, p.getString("GID"));
            rows.removeIf(f -> !Lists.matches(f, req.str("Key"), "FileName", "LogName")
                    || req.num("OwnerView") == 2 && f.getIntValue("IsOwnerView") != 2);
            JSONObject reply = Reply.ok();
            reply.put("ClientName", p.getString("ClientName"));
            reply.put("Rows", Lists.pick(rows, "GID", "WriteTime", "Url", "FileName", "ExtName", "FileTypeGID", "LogName",
                    "IsOwnerView", "FileClass"));
            return reply;
        });
        server.post(PRJ + "Save/PrjProjectFileMgr_OwnerView_Edit_V1.ashx", req -> {
            if (!holds(req, "Module_PRJ_Project_File_Mgr")) {
                return Reply.fail("您没有项目资料的管理权限");
            }
            JSONObject file = req.data.get("PrjFiles", req.str("FileGID"));
            int view = (int) req.num("OwnerView");
            if (!file.getString("PrjGID").equals(req.str("PrjGID"))) {
                return Reply.fail("记录不存在或已删除");
            }
            if (view != 0 && view != 2) {
                return Reply.fail("业主查看状态错误");
            }
            file.put("IsOwnerView", view);
            return Reply.ok();
        });

        // projects of ZPState 1 (not assigned) or 2 (assigned), or all (0); the first page tells who is assigned
        server.post(ZP + "Get/Project_ZP_List_V1.ashx", req -> {
            int state = (int) req.num("ZPState");
            List<JSONObject> projects = req.data.select("Projects", p -> Lists.matches(p, req.str("Key"), "Name", "LPName", "Add", "Code")
                    && (state == 0 || state == (assigned(p) ? 2 : 1)));
            JSONArray rows = new JSONArray();
            for (JSONObject p : Lists.page(projects, req.str("LastGIDValue"), Lists.PAGE_SIZE)) {
                JSONObject row = Lists.pick(p, "GID", "PrjName", "LPName", "Add", "KGDatePlan");
                row.put("PrjName", p.getString("Name"));
                if (row.getString("KGDatePlan").isEmpty()) {
                    row.put("KGDatePlan", "无");
                }
                if (req.str("LastGIDValue").isEmpty()) {
                    row.put("MgrPartName", CrmModule.name(req.data, "Departments", p.getString("MgrPartGID")));
                    row.put("MgrListUserName", req.data.userName(p.getString("MgrUserGID")));
                    row.put("JLListUserName", req.data.userName(p.getString("JLUserGID")));
                    row.put("PrjCode", p.getString("Code"));
                }
                rows.add(row);
            }
            JSONObject reply = Reply.ok();
            reply.put("ModuleIsMgrPart", holds(req, "Module_PRJ_Project_ZP_MgrPart") ? 1 : 0);
            for (String role : ZP_ROLES) {
                reply.put("ModuleIs" + role, holds(req, "Module_PRJ_Project_ZP_" + role) ? 1 : 0);
            }
            reply.put("Rows", rows);
            return reply;
        });
        // who holds each role, and the staff to pick from for the roles the user may assign
        server.post(ZP + "Get/Project_ZP_UserData_V1.ashx", req -> {
            JSONObject p = req.data.find("Projects", req.str("PrjGID"));
            JSONObject reply = p == null ? Reply.fail("记录不存在或已删除") : Reply.ok();
            for (String role : ZP_ROLES) {
                String gid = p == null || p.getString(role + "UserGID") == null ? "" : p.getString(role + "UserGID");
                reply.put(role + "UserGID", gid);
                reply.put(role + "UserName", req.data.userName(gid));
                if (holds(req, "Module_PRJ_Project_ZP_" + role)) {
                    reply.put("Rows" + role, staff(req.data));
                }
            }
            return reply;
        });
        // sets the roles the user may assign ("" leaves one empty)
        server.post(ZP + "Save/SaveProjectZP_V1.ashx", req -> {
            JSONObject p = req.data.get("Projects", req.str("PrjGID"));
            for (String role : ZP_ROLES) {
                String gid = req.str(role + "UserGID");
                if (!gid.isEmpty() && req.data.userByGID(gid) == null) {
                    return Reply.fail("人员不存在");
                }
            }
            for (String role : ZP_ROLES) {
                if (holds(req, "Module_PRJ_Project_ZP_" + role)) {
                    p.put(role + "UserGID", req.str(role + "UserGID"));
                }
            }
            return Reply.ok();
        });
        server.post(ZP + "Get/Project_ZP_PartData_V1.ashx", req -> {
            JSONObject p = req.data.find("Projects", req.str("PrjGID"));
            JSONObject reply = p == null ? Reply.fail("记录不存在或已删除") : Reply.ok();
            String part = p == null || p.getString("MgrPartGID") == null ? "" : p.getString("MgrPartGID");
            reply.put("MgrPartGID", part);
            reply.put("MgrPartName", CrmModule.name(req.data, "Departments", part));
            reply.put("RowsPartMgr", Lists.pick(engineering(req.data), "GID", "Name"));
            return reply;
        });
        server.post(ZP + "Save/SaveProjectZP_Part_V1.ashx", req -> {
            JSONObject p = req.data.get("Projects", req.str("PrjGID"));
            if (!holds(req, "Module_PRJ_Project_ZP_MgrPart")) {
                return Reply.fail("您没有指派工程部的权限");
            }
            if (engineering(req.data).stream().noneMatch(d -> d.getString("GID").equals(req.str("MgrPartGID")))) {
                return Reply.fail("请选择工程部");
            }
            p.put("MgrPartGID", req.str("MgrPartGID"));
            return Reply.ok();
        });
    }

    /** A new problem bill of the project at the first step; BillGID answers also when it fails. */
    static JSONObject addBug(Request req, LkModule.Kind bug) {
        JSONObject project = req.data.find("Projects", req.str("PrjGID"));
        String first = Workflow.firstStep(req.data, bug.menuCode);
        JSONObject reply;
        String gid = "";
        if (project == null) {
            reply = Reply.fail("请选择工程");
        } else if (Workflow.right(Workflow.step(req.data, bug.menuCode, first), req.user, "Add") == 0) {
            reply = Reply.fail("您没有当前步骤的填写权限");
        } else {
            gid = Data.newGID();
            JSONObject b = new JSONObject(true);
            b.put("GID", gid);
            b.put("Code", LkModule.newCode(req.data, bug));
            b.put("PrjGID", project.getString("GID"));
            for (String key : new String[]{"Name", "Mero", "BugTypeName", "ReqCloseDate", "YSUserGID", "BugTypeGID", "CloseDate"}) {
                b.put(key, "");
            }
            b.put("MgrUserGID", project.getString("MgrUserGID"));
            b.put("WriteUserGID", req.userGID());
            b.put("WriteTime", Data.now());
            b.put("WfStepGID", first);
            b.put("BugState", 1);
            for (String key : new String[]{"Rows_TaskList", "Rows_CommentList", "Rows_File"}) {
                b.put(key, new JSONArray());
            }
            req.data.list(bug.list).add(b);
            reply = Reply.ok("添加成功");
        }
        reply.put("BillGID", gid);
        return reply;
    }

    /**
     * Saves a problem bill of the user's Add step (its pictures where the step takes files) and sends
     * it on when IsSubmit is 1; it needs a name, a type, the one responsible and the acceptor.
     */
    static JSONObject saveBug(Request req, LkModule.Kind bug) {
        JSONObject b = editable(req, bug, req.str("GID"), req.str("CurrentStepGID"));
        JSONObject type = req.data.find("PrjBugTypes", req.str("BugTypeGID"));
        if (req.str("Name").isEmpty()) {
            return Reply.fail("请输入问题名称");
        } else if (type == null) {
            return Reply.fail("请选择问题类型");
        } else if (req.data.userByGID(req.str("MgrUserGID")) == null) {
            return Reply.fail("请选择责任人");
        } else if (req.data.userByGID(req.str("YSUserGID")) == null) {
            return Reply.fail("请选择验收人");
        }
        for (String key : new String[]{"Name", "Mero", "ReqCloseDate", "MgrUserGID", "YSUserGID"}) {
            b.put(key, req.str(key));
        }
        b.put("BugTypeGID", type.getString("GID"));
        b.put("BugTypeName", type.getString("Name"));
        if (Workflow.step(req.data, bug.menuCode, b.getString("WfStepGID")).getIntValue("File") == 1) {
            b.put("Rows_File", LkModule.files(req, LkModule.rows(b, "Rows_File")));
        }
        if (req.num("IsSubmit") == 1) {
            Workflow.submit(req.data, bug.menuCode, b, req.user);
            LkModule.lastLog(b).put("DealState", 0);
        }
        return Reply.ok(b.getString("GID"));
    }

    /** The bill of the kind, when it is at the step and the user writes there; else throws the message to show. */
    static JSONObject editable(Request req, LkModule.Kind kind, String gid, String stepGID) {
        JSONObject b = req.data.get(kind.list, gid);
        if (!b.getString("WfStepGID").equals(stepGID)) {
            throw new IllegalArgumentException("单据已不在当前步骤");
        }
        if (Workflow.right(Workflow.step(req.data, kind.menuCode, stepGID), req.user, "Add") == 0) {
            throw new IllegalArgumentException("您没有当前步骤的填写权限");
        }
        return b;
    }

    /** A problem bill as the screens read it: with its project, type, people and step. */
    static JSONObject shownBug(Data data, JSONObject bug) {
        JSONObject shown = LkModule.withProject(data, bug);
        for (String key : new String[]{"Code", "Name", "Add"}) {
            shown.put("Project" + key, shown.getString("Prj" + key));
        }
        shown.put("Date", bug.getString("WriteTime").substring(0, 10));
        shown.put("TypeListGID", bug.getString("BugTypeGID"));
        shown.put("TypeListName", bug.getString("BugTypeName"));
        for (String role : new String[]{"Mgr", "YS", "Write"}) {
            shown.put(role + "UserName", data.userName(bug.getString(role + "UserGID")));
        }
        shown.put("StepName", Workflow.step(data, "3509", bug.getString("WfStepGID")).getString("Name"));
        shown.put("WfStepName", shown.getString("StepName"));
        return shown;
    }

    static JSONArray comments(Data data, JSONObject bug) {
        JSONArray out = new JSONArray();
        for (JSONObject c : LkModule.rows(bug, "Rows_CommentList")) {
            JSONObject row = Lists.pick(c, "GID", "Mero");
            row.put("WriteTimeView", c.getString("WriteTime").substring(0, 16));
            row.put("WriteUserName", data.userName(c.getString("WriteUserGID")));
            row.put("CommentUserName", data.userName(c.getString("CommentUserGID")));
            out.add(row);
        }
        return out;
    }

    /** A problem bill that passed its last check is closed. */
    static void closed(Data data, JSONObject bug) {
        bug.put("BugState", 2);
        bug.put("CloseDate", Data.today());
    }

    static void fillLeave(Request req, JSONObject bill) {
        JSONObject type = req.data.find("LeaveTypes", req.str("ListTypeGID"));
        if (type == null) {
            throw new IllegalArgumentException("请选择请假类型");
        }
        if (req.str("DateStart").isEmpty() || req.str("DateEnd").isEmpty()) {
            throw new IllegalArgumentException("请输入请假开始和结束时间");
        }
        if (req.str("DateEnd").compareTo(req.str("DateStart")) < 0) {
            throw new IllegalArgumentException("结束时间不能早于开始时间");
        }
        if (req.str("Mero").isEmpty()) {
            throw new IllegalArgumentException("请输入事由");
        }
        bill.put("ListTypeGID", type.getString("GID"));
        bill.put("ListTypeName", type.getString("Name"));
        for (String key : new String[]{"DateStart", "DateEnd", "Day", "Mobile", "SOSName", "SOSMobile"}) {
            bill.put(key, req.str(key));
        }
        if (!bill.containsKey("UserGID")) {
            bill.put("UserGID", req.userGID());
            bill.put("UserName", req.user.getString("UserName"));
        }
    }

    /** The project's files uploaded between Date1 and Date2 (either may be open), of FileClass (0: all). */
    static List<JSONObject> files(Request req, String prjGID) {
        int fileClass = (int) req.num("FileClass");
        return req.data.select("PrjFiles", f -> {
            String day = f.getString("WriteTime").substring(0, 10);
            return f.getString("PrjGID").equals(prjGID) && day.compareTo(req.str("Date1")) >= 0
                    && (req.str("Date2").isEmpty() || day.compareTo(req.str("Date2")) <= 0)
                    && (fileClass == 0 || f.getIntValue("FileClass") == fileClass);
        });
    }

    static boolean assigned(JSONObject project) {
        return !Lists.pick(project, "MgrPartGID").getString("MgrPartGID").isEmpty()
                && !Lists.pick(project, "MgrUserGID").getString("MgrUserGID").isEmpty();
    }

    /** The departments under 工程部. */
    static List<JSONObject> engineering(Data data) {
        List<String> parents = data.select("Departments", d -> "工程部".equals(d.getString("Name"))).stream()
                .map(d -> d.getString("GID")).collect(Collectors.toList());
        return data.select("Departments", d -> parents.contains(d.getString("PGID")));
    }

    static boolean holds(Request req, String moduleCode) {
        return ("," + req.user.getString("ModuleCodeList") + ",").contains("," + moduleCode + ",");
    }

    static JSONArray staff(Data data) {
        JSONArray rows = new JSONArray();
        for (JSONObject u : data.select("Users", u -> true)) {
            JSONObject row = new JSONObject(true);
            row.put("GID", u.getString("UserGID"));
            row.put("Name", u.getString("UserName"));
            rows.add(row);
        }
        return rows;
    }
}
