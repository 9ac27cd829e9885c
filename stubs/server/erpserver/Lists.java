// Part of the ERP server stand-in: the key search and the paging the list screens share.
package erpserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class Lists {
    public static final int PAGE_SIZE = 10;

    /** Whether any of the fields contains the key; an empty key matches all. */
    public static boolean matches(JSONObject row, String key, String... fields) {
        if (key == null || key.trim().isEmpty()) {
            return true;
        }
        for (String field : fields) {
            String value = row.getString(field);
            if (value != null && value.contains(key.trim())) {
                return true;
            }
        }
        return false;
    }

    /** The rows after the one whose GID is lastGID (from the start when it is empty), a page at most. */
    public static List<JSONObject> page(List<JSONObject> rows, String lastGID, int size) {
        int from = 0;
        if (lastGID != null && !lastGID.isEmpty()) {
            from = rows.size();
            for (int i = 0; i < rows.size(); i++) {
                if (lastGID.equals(rows.get(i).getString("GID"))) {
                    from = i + 1;
                }
            }
        }
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    /** Each row cut down to the given keys, in that order. */
    public static JSONArray pick(List<JSONObject> rows, String... keys) {
        JSONArray out = new JSONArray();
        for (JSONObject row : rows) {
            out.add(pick(row, keys));
        }
        return out;
    }

    public static JSONObject pick(JSONObject row, String... keys) {
        JSONObject out = new JSONObject(true);
        for (String key : keys) {
            Object value = row.get(key);
            out.put(key, value == null ? "" : value);
        }
        return out;
    }
}
