// Part of the ERP server stand-in: articles, system messages (issue 4).
package erpserver;

public class OaModule {
    static void register(ErpServer server) {
    }
}
