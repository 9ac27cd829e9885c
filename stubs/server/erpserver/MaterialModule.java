// Part of the ERP server stand-in: goods arrival and goods plans (issue 7).
package erpserver;

public class MaterialModule {
    static void register(ErpServer server) {
    }
}
