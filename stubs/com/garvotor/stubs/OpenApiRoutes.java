/*
 * Stand-in for the open API server and the pay plug-in's server: user/me.json (the account an auth
 * code was issued for), the pay plug-in's update check (x.htm) and its order strings
 * (internal/pay_order.json). Routes of StubServer; answers are computed from the request.
 */
package com.garvotor.stubs;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class OpenApiRoutes {
    /** The pay plug-in version the stand-in calls current; any other or missing version needs an update. */
    static final String PLUGIN_VERSION = "2.2.3";
    private static final Pattern VERSION = Pattern.compile("\"version\"\\s*:\\s*\"([^\"]*)\"");
    private static int orderCount;

    static void install(StubServer s) {
        // GET ?access_token=<auth code issued by AccountRoutes' authorize handler>
        s.route("/user/me.json", exchange -> {
            String code = StubServer.query(exchange).get("access_token");
            String account = code == null ? null : AccountRoutes.codes.get(code);
            if (account == null) {
                StubServer.send(exchange, 401, StubServer.json("error_code", "4010201", "error", "invalid access_token"));
                return;
            }
            StubServer.send(exchange, 200, StubServer.json("id", account, "name", account, "avatar", ""));
        });
        // POST {"action":"update","data":{"platform":"android","version":...,"partner":""}}
        s.route("/x.htm", exchange -> {
            Matcher m = VERSION.matcher(StubServer.body(exchange));
            if (!m.find() || !PLUGIN_VERSION.equals(m.group(1))) {
                StubServer.send(exchange, 200, StubServer.json("needUpdate", "true",
                        "updateUrl", "https://msp.alipay.com/plugin/latest.apk"));
            } else {
                StubServer.send(exchange, 200, StubServer.json("needUpdate", "false"));
            }
        });
        // the update's download: a placeholder body, not a real package
        s.route("/plugin/latest.apk", exchange -> StubServer.send(exchange, 200, "pay plug-in " + PLUGIN_VERSION));
        // GET with the order's pay parameters (amount in fen, user_id, product_name, bank_code)
        s.route("/internal/pay_order.json", exchange -> {
            Map<String, String> q = StubServer.query(exchange);
            String amount = q.get("amount");
            if (amount == null || !amount.matches("[1-9][0-9]*") || q.get("user_id") == null) {
                StubServer.send(exchange, 400, StubServer.json("error_code", "4000001", "error", "amount or user_id missing"));
                return;
            }
            String orderId = nextOrderId();
            String paydata = "order_id=" + orderId + "&amount=" + amount + "&product_name="
                    + q.getOrDefault("product_name", "") + "&bank_code=" + q.getOrDefault("bank_code", "");
            StubServer.send(exchange, 200, StubServer.json("code", "0", "paydata", paydata,
                    "pay_elseinfo1", orderId, "pay_elseinfo2", amount));
        });
    }

    private static synchronized String nextOrderId() {
        return "SO" + (1000 + ++orderCount);
    }
}
