package com.garvotor.outsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a JSON answer of the pay server into a map that always holds "error_code" (Integer, -1
 * when the text is not JSON), "last_modified" (Long, 0 when absent) and "records" (ArrayList).
 * A record with "bank_code" is a pay type and becomes a BankCardInfo (keys as the pay_type_table
 * columns, options a comma list); any other record becomes a HashMap of its values as Strings.
 */
public final class JsonParser {
    public static Map parse(String text) {
        Map result = new HashMap();
        ArrayList records = new ArrayList();
        result.put("error_code", Integer.valueOf(-1));
        result.put("last_modified", Long.valueOf(0));
        result.put("records", records);
        try {
            JSONObject json = new JSONObject(text);
            result.put("error_code", Integer.valueOf(json.optInt("error_code", 0)));
            result.put("last_modified", Long.valueOf(json.optLong("last_modified", 0)));
            JSONArray array = json.optJSONArray("records");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                if (item.has("bank_code")) {
                    records.add(toBankCardInfo(item));
                } else {
                    HashMap record = new HashMap();
                    for (Iterator keys = item.keys(); keys.hasNext();) {
                        String key = (String) keys.next();
                        record.put(key, item.optString(key));
                    }
                    records.add(record);
                }
            }
        } catch (Exception e) {
            Logger.error();
        }
        return result;
    }

    private static BankCardInfo toBankCardInfo(JSONObject item) {
        BankCardInfo card = new BankCardInfo();
        card.bankCode = item.optString("bank_code");
        card.payTypeName = item.optString("pay_type_name");
        card.moneyType = item.optInt("money_type");
        card.minMoney = item.optInt("min_money");
        card.maxMoney = item.optInt("max_money");
        card.tip = item.optString("tip");
        card.actionText = item.optString("action_text");
        String options = item.optString("options");
        card.options = options.length() == 0 ? new String[0] : options.split(",");
        card.rate = (float) item.optDouble("rate", 0);
        card.tpl = item.optString("tpl");
        return card;
    }
}
