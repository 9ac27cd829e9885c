// Part of the ERP server stand-in: clients, contacts, reassignment, quotes and customer questions (issue 5).
package erpserver;

public class CrmModule {
    static void register(ErpServer server) {
    }
}
