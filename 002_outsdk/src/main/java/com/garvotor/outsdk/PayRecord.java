package com.garvotor.outsdk;

import java.util.ArrayList;
import java.util.Map;

/**
 * One pay record of the history list, read from the server's record keys: status (0 success),
 * time (ms), order_id, amount (fen), pay_type, title, description.
 */
public class PayRecord {
    public boolean clicked;
    public int status;
    public long time;
    public String orderId;
    public float amount;
    public String payType;
    public String title;
    public String description;

    public PayRecord(Map record) {
        this.status = (int) number(record.get("status"), 1);
        this.time = (long) number(record.get("time"), 0);
        this.orderId = text(record.get("order_id"));
        this.amount = (float) number(record.get("amount"), 0);
        this.payType = text(record.get("pay_type"));
        this.title = text(record.get("title"));
        this.description = text(record.get("description"));
    }

    /**
     * The records of a history answer (maps of Strings) as PayRecords; null gives an empty list.
     */
    public static ArrayList fromMaps(ArrayList records) {
        ArrayList list = new ArrayList();
        if (records != null) {
            for (Object record : records) {
                list.add(new PayRecord((Map) record));
            }
        }
        return list;
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }

    private static double number(Object value, double fallback) {
        try {
            return Double.parseDouble(text(value));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
