// Part of the ERP server stand-in: problem bills, leave requests, project files and project assignment (issue 10).
package erpserver;

public class PrjAdminModule {
    static void register(ErpServer server) {
    }
}
