// Part of the ERP server stand-in: the records in memory, seeded from the data file.
package erpserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

public class Data {
    private final File file;
    public JSONObject root;

    Data(File file) throws IOException {
        this.file = file;
        reset();
    }

    /** Puts the records back as the data file seeds them. */
    public synchronized void reset() throws IOException {
        root = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    /** A list of records, created empty when the data file has none. */
    public JSONArray list(String name) {
        JSONArray list = root.getJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            root.put(name, list);
        }
        return list;
    }

    /** The records of a list that pass the test, in their order. */
    public List<JSONObject> select(String name, Predicate<JSONObject> test) {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < list(name).size(); i++) {
            JSONObject row = list(name).getJSONObject(i);
            if (test.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The record of a list with that GID, or null. */
    public JSONObject find(String name, String gid) {
        List<JSONObject> rows = select(name, r -> gid != null && gid.equals(r.getString("GID")));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The record of a list with that GID; throws the message the app shows when there is none. */
    public JSONObject get(String name, String gid) {
        JSONObject row = find(name, gid);
        if (row == null) {
            throw new IllegalArgumentException("记录不存在或已删除");
        }
        return row;
    }

    public static String newGID() {
        return UUID.randomUUID().toString().toUpperCase();
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The password token login hands out and later calls send back as Pwd. */
    public static String token(String password) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
            return String.format("%032X", new BigInteger(1, md5));
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** The user with this code whose password, or password token, is pwd; null if none. */
    public JSONObject user(String code, String pwd) {
        for (JSONObject u : select("Users", r -> r.getString("UserCode").equalsIgnoreCase(code == null ? "" : code.trim()))) {
            String password = u.getString("Password");
            if (password.equals(pwd) || token(password).equals(pwd)) {
                return u;
            }
        }
        return null;
    }

    public JSONObject userByGID(String gid) {
        List<JSONObject> rows = select("Users", r -> r.getString("UserGID").equals(gid));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** A user's name by GID, "" when unknown. */
    public String userName(String gid) {
        JSONObject u = userByGID(gid);
        return u == null ? "" : u.getString("UserName");
    }
}
