/*
 * Stand-in for the payment server: pay status (internal/mobile_pay_status.json, the pay types),
 * pay guide (page/mobile_pay_guide.json), card pay (POST internal/mobile_pay.json) and pay
 * history (page/history_list.json). Routes of StubServer. Billing is not rebuilt: a card payment
 * is refused as not paid (error_code "18") and becomes a failed record, unless a test sets
 * PayRoutes.paid after start(). The attempts live in memory and start empty with each server.
 */
package com.garvotor.stubs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class PayRoutes {
    /** Billing's answer; false (unpaid) on every start. Only tests may set it. */
    public static boolean paid = false;
    /** The pay types' last_modified (ms). */
    static final long LAST_MODIFIED = 1734393600000L;
    /** Pay types: bank_code, pay_type_name, money_type, min_money, max_money (fen), tip, action_text, tpl, options. */
    private static final String[][] TYPES = {
        {"zfb", "支付宝", "0", "0", "10000000", "确认无误后去支付宝付款", "去支付宝付款", "360bi", "500,1000,2000,5000,10000,20000,50000,100000"},
        {"SZX_CARD", "神州行卡", "0", "0", "50000", "支持全国神州行充值卡", "充值", "CARD", "1000,2000,3000,5000,10000,30000,50000"},
        {"LT_CARD", "联通卡", "0", "0", "50000", "支持全国联通充值卡", "充值", "CARD", "2000,3000,5000,10000,30000,50000"},
        {"DX_CARD", "电信卡", "0", "0", "50000", "支持全国电信充值卡", "充值", "CARD", "5000,10000"},
        {"JCARD", "骏网卡", "0", "0", "300000000", "", "充值", "JCARD", "500,1000,2000,5000,10000,20000,50000,100000"},
        {"360bi", "360币", "1", "100", "100000000", "确认无误后去360支付中心付款", "用360币支付", "360bi", "500,1000,2000,5000,10000,20000,50000,100000"},
        {"QIHUCARD", "360币卡", "0", "0", "50000", "", "充值", "CARD", "500,1000,3000,5000,10000,20000,50000"},
    };
    /** Card pay attempts, oldest first: order_id, user_id, amount, status (0 paid), time, pay_type, title, description. */
    static final List<Map<String, String>> attempts = Collections.synchronizedList(new ArrayList<>());

    static void install(StubServer s) {
        paid = false;
        attempts.clear();
        // GET app_key, t, [last_modified], sign: every pay type and their last_modified
        s.route("/internal/mobile_pay_status.json", exchange -> {
            StringBuilder records = new StringBuilder();
            for (String[] t : TYPES) {
                records.append(records.length() == 0 ? "" : ",").append(StubServer.json("bank_code", t[0], "pay_type_name", t[1],
                        "money_type", Integer.valueOf(t[2]), "min_money", Integer.valueOf(t[3]),
                        "max_money", Integer.valueOf(t[4]), "tip", t[5], "action_text", t[6], "options", t[8],
                        "rate", Integer.valueOf(1), "tpl", t[7]));
            }
            StubServer.send(exchange, 200, "{\"error_code\":0,\"last_modified\":" + LAST_MODIFIED
                    + ",\"records\":[" + records + "]}");
        });
        // GET bank_code
        s.route("/page/mobile_pay_guide.json", exchange -> {
            String[] type = type(StubServer.query(exchange).get("bank_code"));
            if (type == null) {
                StubServer.send(exchange, 200, StubServer.json("error_code", Integer.valueOf(1), "guide", ""));
                return;
            }
            StubServer.send(exchange, 200, StubServer.json("error_code", Integer.valueOf(0), "guide", type[1]
                    + "充值说明：选择面额，输入卡号和密码后提交；充值金额以卡面额为准。"));
        });
        // POST form of CardPayTask (card_number and card_pwd RSA-encrypted by the SDK)
        s.route("/internal/mobile_pay.json", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                StubServer.send(exchange, 405, StubServer.json("error_code", "405", "error", "POST only"));
                return;
            }
            Map<String, String> p = StubServer.form(exchange);
            String[] type = type(p.get("bank_code"));
            String typeName = type == null ? String.valueOf(p.get("bank_code")) : type[1];
            String cardNumber = decrypt(p.get("card_number"));
            String amount = p.getOrDefault("card_amount", p.get("amount"));
            String orderId;
            synchronized (attempts) {
                orderId = "P" + (100001 + attempts.size());
                attempts.add(Map.of("order_id", orderId, "user_id", String.valueOf(p.get("user_id")),
                        "amount", String.valueOf(amount), "status", paid ? "0" : "1",
                        "time", String.valueOf(System.currentTimeMillis()), "pay_type", typeName,
                        "title", String.valueOf(p.getOrDefault("product_name", typeName)),
                        "description", paid ? "充值成功" : "账单未支付，充值失败"));
            }
            if (paid) {
                StubServer.send(exchange, 200, StubServer.json("error_code", "0", "order_id", orderId,
                        "card_type_name", typeName, "card_number", cardNumber));
            } else {
                StubServer.send(exchange, 200, StubServer.json("error_code", "18", "error", "账单未支付，充值失败",
                        "order_id", orderId, "card_type_name", typeName, "card_number", cardNumber));
            }
        });
        // GET page, page_size, app_key, user_id, [type=succ|fail], t, sign: that user's attempts, newest first
        s.route("/page/history_list.json", exchange -> {
            Map<String, String> q = StubServer.query(exchange);
            String type = q.get("type");
            int page = Math.max(1, number(q.get("page"), 1));
            int size = Math.max(1, number(q.get("page_size"), 20));
            List<Map<String, String>> found = new ArrayList<>();
            synchronized (attempts) {
                for (int i = attempts.size() - 1; i >= 0; i--) {
                    Map<String, String> a = attempts.get(i);
                    boolean succ = "0".equals(a.get("status"));
                    if (a.get("user_id").equals(String.valueOf(q.get("user_id")))
                            && (type == null || ("succ".equals(type) && succ) || ("fail".equals(type) && !succ))) {
                        found.add(a);
                    }
                }
            }
            StringBuilder records = new StringBuilder();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
                Map<String, String> a = found.get(i);
                records.append(records.length() == 0 ? "" : ",").append(StubServer.json("order_id", a.get("order_id"),
                        "amount", Long.valueOf(a.get("amount").matches("[0-9]+") ? a.get("amount") : "0"),
                        "status", Integer.valueOf(a.get("status")), "time", Long.valueOf(a.get("time")),
                        "pay_type", a.get("pay_type"), "title", a.get("title"), "description", a.get("description")));
            }
            StubServer.send(exchange, 200, "{\"error_code\":0,\"records\":[" + records + "]}");
        });
    }

    private static String[] type(String bankCode) {
        for (String[] t : TYPES) {
            if (t[0].equals(bankCode)) {
                return t;
            }
        }
        return null;
    }

    /** The card number as entered: the SDK sends it RSA-encrypted; plain text passes through. */
    private static String decrypt(String value) {
        try {
            return StubServer.rsaDecrypt(value);
        } catch (Exception e) {
            return String.valueOf(value);
        }
    }

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
