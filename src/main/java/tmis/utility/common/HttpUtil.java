package tmis.utility.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts JSON to the ERP server that LoginSettingActivity stores (Key_Config / Config_WebUrl) and
 * returns the raw reply.
 */
public class HttpUtil {
    /** The configured server, ending with "/"; screens prefix relative file and page paths with it. */
    public static String BASE_URL = "";
    /** "#" means there is no update address to check. */
    public static String UPDATE_ADDRESS = "#";

    /** The configured server address, "http://" added when no scheme is given, ending with "/". */
    public static String GetWebUrl(Context _context) {
        SharedPreferences Key_Config = _context.getSharedPreferences(Utils.Key_Config_Name, Context.MODE_PRIVATE);
        String strUrl = Key_Config.getString(Utils.Config_WebUrl, "").trim();
        if (strUrl.length() > 0) {
            if (!strUrl.contains("://")) {
                strUrl = "http://" + strUrl;
            }
            if (!strUrl.endsWith("/")) {
                strUrl = strUrl + "/";
            }
        }
        BASE_URL = strUrl;
        return strUrl;
    }

    /** An absolute address for a path on the configured server; absolute addresses pass through. */
    public static String GetWebUrl(Context _context, String _Url) {
        return joinUrl(GetWebUrl(_context), _Url);
    }

    public static void SetWebUrl(Context _context, String _Url) {
        SharedPreferences.Editor editor = _context.getSharedPreferences(Utils.Key_Config_Name, Context.MODE_PRIVATE).edit();
        editor.putString(Utils.Config_WebUrl, _Url.trim());
        editor.commit();
        GetWebUrl(_context);
    }

    /**
     * Posts to the ERP server; the path may start with "/" or not. Returns the reply body, or "-1"
     * when the server answers with an error status; throws when it cannot be reached.
     */
    public static String DoWebPost(Context _context, String _Url, String _Json) throws Exception {
        String strBase = GetWebUrl(_context);
        if (strBase.length() == 0 && !_Url.contains("://")) {
            throw new Exception("服务器地址未设置");
        }
        return post(joinUrl(strBase, _Url), _Json);
    }

    /** Posts to the push server, trying the backup address when the first cannot be reached. */
    public static String DoPushPost(Context _context, String _Url, String _Json) throws Exception {
        try {
            return post(joinUrl(Utils.Config_PushUrl + "/", _Url), _Json);
        } catch (Exception ex) {
            return post(joinUrl(Utils.Config_PushUrlBak + "/", _Url), _Json);
        }
    }

    private static String joinUrl(String _Base, String _Url) {
        if (_Url.contains("://")) {
            return _Url;
        }
        return _Base + (_Url.startsWith("/") ? _Url.substring(1) : _Url);
    }

    private static String post(String _Url, String _Json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(_Url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(_Json.getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "-1";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            int n;
            while ((n = in.read(bytes)) > 0) {
                buffer.write(bytes, 0, n);
            }
            in.close();
            return buffer.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
