// Part of the ERP server stand-in: attendance punches and the places they are made at.
package erpserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * Registers four attendance endpoints that read and write the "KaoQinPunches" list in the
 * request's data store. A saved punch takes its date and time from now(), which formats the
 * current instant in GMT+8. The status and day-list endpoints then pick the caller's punches by
 * UserGID and date through punches(). The location endpoint measures the haversine distance from
 * the posted position to each office and to each project that has a map_baidu_lng value. It
 * chooses the closest one whose KQRange covers that distance.
 */
public class KaoQinModule {
    static void register(ErpServer server) {
        // the status of today's punches and the days the user punched on
        server.post("api/app/oa/Get/GetKQData_Msg_V1.ashx", req -> {
            List<JSONObject> today = punches(req, now().split(" ")[0]);
            JSONObject reply = Reply.ok(today.isEmpty() ? "今日未打卡"
                    : "今日已打卡" + today.size() + "次，最近一次 " + today.get(today.size() - 1).getString("Time"));
            Set<String> days = new LinkedHashSet<>();
            for (JSONObject punch : punches(req, null)) {
                days.add(punch.getString("Date"));
            }
            JSONArray rows = new JSONArray();
            for (String day : days) {
                JSONObject row = new JSONObject(true);
                row.put("Date", day);
                rows.add(row);
            }
            reply.put("Rows", rows);
            return reply;
        });
        // the place nearest to the posted position: an office ("KaoQinOffices", class 1-3) or a
        // project site (class 5) within its range, or none (class 4); with the distance in metres
        server.post("api/app/oa/Get/GetKQData_Location_Msg_V1.ashx", req -> {
            List<JSONObject> places = new ArrayList<>(req.data.select("KaoQinOffices", o -> true));
            places.addAll(req.data.select("Projects", p -> p.get("map_baidu_lng") != null));
            JSONObject place = null;
            double best = Double.MAX_VALUE;
            double nearest = Double.MAX_VALUE;
            for (JSONObject p : places) {
                double d = distance(req.num("map_baidu_lat"), req.num("map_baidu_lng"),
                        p.getDoubleValue("map_baidu_lat"), p.getDoubleValue("map_baidu_lng"));
                nearest = Math.min(nearest, d);
                if (d <= p.getDoubleValue("KQRange") && d < best) {
                    place = p;
                    best = d;
                }
            }
            boolean site = place != null && place.getString("LocationClass") == null;
            JSONObject reply = Reply.ok();
            reply.put("LocationClass", place == null ? "4" : site ? "5" : place.getString("LocationClass"));
            reply.put("PartGID", place == null || site ? "" : place.getString("GID"));
            reply.put("ProjectGID", site ? place.getString("GID") : "");
            reply.put("LocationDistance", String.valueOf(Math.round(place == null ? nearest : best)));
            if (place != null) {
                reply.put(site ? "ProjectName" : "PartName", place.getString("Name"));
            }
            return reply;
        });
        // the user's punches of a day
        server.post("api/app/oa/Get/GetKQData_QueryList_V1.ashx", req -> {
            JSONObject reply = Reply.ok();
            reply.put("Rows", Lists.pick(punches(req, req.str("date")), "Time", "Address"));
            return reply;
        });
        // a punch with its place, note and photos
        server.post("api/app/oa/Save/AddKQData_APP_V1.ashx", req -> {
            String[] now = now().split(" ");
            JSONObject punch = new JSONObject(true);
            punch.put("GID", Data.newGID());
            punch.put("UserGID", req.userGID());
            punch.put("Date", now[0]);
            punch.put("Time", now[1]);
            punch.put("Address", req.str("address"));
            for (String key : new String[]{"map_baidu_lng", "map_baidu_lat", "Mero", "LocationClass", "PartGID",
                    "ProjectGID", "LocationDistance", "DeviceSN"}) {
                punch.put(key, req.str(key));
            }
            JSONArray images = new JSONArray();
            for (int i = 1; i <= 6; i++) {
                String url = req.server.uploads.store(req.str("Image0" + i));
                if (url != null) {
                    JSONObject image = new JSONObject(true);
                    image.put("Url", url);
                    image.put("Name", req.str("ImageName0" + i));
                    images.add(image);
                }
            }
            punch.put("Images", images);
            req.data.list("KaoQinPunches").add(punch);
            return Reply.ok("打卡成功，打卡时间 " + now[1]);
        });
    }

    /** Now as the attendance screen's clock shows it, in GMT+8 whatever this machine's zone. */
    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        return format.format(new Date());
    }

    /** The user's punches of a day (all days for null), oldest first. */
    private static List<JSONObject> punches(Request req, String date) {
        return req.data.select("KaoQinPunches", p -> p.getString("UserGID").equals(req.userGID())
                && (date == null || date.equals(p.getString("Date"))));
    }

    /** The distance in metres between two positions (haversine). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
