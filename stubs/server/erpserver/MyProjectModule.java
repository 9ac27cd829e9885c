// Part of the ERP server stand-in: my projects, project query, logs and inspections (issue 11).
package erpserver;

public class MyProjectModule {
    static void register(ErpServer server) {
    }
}
