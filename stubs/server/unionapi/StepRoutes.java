package unionapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The stand-in's answers for the step area's calls (see Api): the sign-up events ("lists", table steps-events, with
 * sign-ups in steps-signups), the step events and their draw (listStepActivity, steps-activities, draws in
 * steps-draws) and the members' step counts (saveAll, listStepTop, monthsSteps, getTotalSteps; steps-records: one row
 * a member, day and hour, subtotal = the day's count at that hour). A seed row may give "days_ago" for its date.
 */
final class StepRoutes {
    private static final Random RANDOM = new Random();

    private StepRoutes() {
    }

    static void register(Api api) {
        Store store = api.store();
        api.on("manage/mobile/lists", req -> {
            synchronized (store) {
                JSONArray data = new JSONArray();
                for (JSONObject e : store.table("steps-events")) {
                    JSONObject o = (JSONObject) e.clone();
                    o.put("num", String.valueOf(store.where("steps-signups", "id", e.getString("id")).size()));
                    data.add(o);
                }
                return data(data);
            }
        });
        api.on("manage/mobile/listStepActivity", req -> {
            synchronized (store) {
                JSONArray data = new JSONArray();
                for (JSONObject e : store.table("steps-activities")) {
                    JSONObject o = (JSONObject) e.clone();
                    o.remove("prizes");
                    o.put("enroll_num", String.valueOf(store.where("steps-draws", "id", e.getString("id")).size()));
                    data.add(o);
                }
                return data(data);
            }
        });
        api.on("manage/mobile/hits", req -> {
            synchronized (store) {
                JSONObject e = event(store, req.p("id"));
                if (e == null) {
                    return status("0", "活动不存在");
                }
                e.put("hits", String.valueOf(e.getIntValue("hits") + 1));
                return status("1", e.getString("hits"));
            }
        });
        api.on("manage/mobile/validate", req -> {
            synchronized (store) {
                return status(signUp(store, req.p("id"), uid(req)) != null ? "1" : "0", "");
            }
        });
        api.on("manage/mobile/accumulate", req -> {
            synchronized (store) {
                String id = req.p("id");
                String uid = uid(req);
                JSONObject e = store.find("steps-events", "id", id);
                if (uid.isEmpty()) {
                    return status("0", "请先登录");
                }
                if (e == null) {
                    return status("0", "活动不存在");
                }
                if (signUp(store, id, uid) != null) {
                    return status("0", "您已报名");
                }
                if (e.getString("date_end").compareTo(now("yyyy-MM-dd HH:mm:ss")) < 0) {
                    return status("0", "活动已结束");
                }
                if (store.where("steps-signups", "id", id).size() >= e.getIntValue("total")) {
                    return status("0", "报名人数已满");
                }
                JSONObject row = new JSONObject(true);
                row.put("id", id);
                row.put("uid", uid);
                store.table("steps-signups").add(row);
                return status("1", "报名成功");
            }
        });
        api.on("manage/mobile/valid", req -> {
            synchronized (store) {
                JSONObject draw = draw(store, req.p("id"), uid(req));
                JSONObject o = status(draw == null ? "0" : "1", "");
                o.put("data", code(draw == null ? null : draw.getString("usercode")));
                return o;
            }
        });
        api.on("manage/mobile/getTotalSteps", req -> {
            synchronized (store) {
                JSONObject a = store.find("steps-activities", "id", req.p("id"));
                JSONObject total = new JSONObject(true);
                total.put("total", String.valueOf(a == null ? 0 : stepsBetween(store, uid(req), a)));
                return data(total);
            }
        });
        api.on("manage/mobile/join", req -> {
            synchronized (store) {
                String id = req.p("id");
                String uid = uid(req);
                JSONObject a = store.find("steps-activities", "id", id);
                JSONObject draw = draw(store, id, uid);
                JSONObject o;
                if (uid.isEmpty()) {
                    o = status("0", "请先登录");
                } else if (a == null) {
                    o = status("0", "活动不存在");
                } else if (draw != null) {
                    o = status(draw.getString("usercode").isEmpty() ? "0" : "1", "您已参加过抽奖");
                } else if (stepsBetween(store, uid, a) < a.getIntValue("step_num")) {
                    o = status("0", "未达到抽奖要求步数");
                } else {
                    int won = 0;
                    for (JSONObject d : store.where("steps-draws", "id", id)) {
                        won += d.getString("usercode").isEmpty() ? 0 : 1;
                    }
                    // a prize while the event's prizes last, in the order of the draws
                    boolean win = won < a.getIntValue("prizes");
                    draw = new JSONObject(true);
                    draw.put("id", id);
                    draw.put("uid", uid);
                    draw.put("usercode", win ? String.format("%06d", RANDOM.nextInt(1000000)) : "");
                    store.table("steps-draws").add(draw);
                    o = status(win ? "1" : "0", win ? "恭喜中奖" : "很遗憾，没有抽中奖品！");
                }
                o.put("data", code(draw == null ? null : draw.getString("usercode")));
                return o;
            }
        });
        api.on("manage/mobile/saveAll", req -> {
            synchronized (store) {
                JSONObject json = JSON.parseObject(req.p("json"));
                String uid = json == null ? "" : json.getString("uid");
                if (uid == null || uid.isEmpty()) {
                    return status("0", "请先登录");
                }
                JSONArray hours = json.getJSONArray("data");
                for (int i = 0; hours != null && i < hours.size(); i++) {
                    JSONObject h = hours.getJSONObject(i);
                    JSONObject row = null;
                    for (JSONObject r : store.where("steps-records", "uid", uid)) {
                        if (json.getString("date").equals(day(r)) && h.getString("hours").equals(r.getString("hours"))) {
                            row = r;
                        }
                    }
                    if (row == null) {
                        row = new JSONObject(true);
                        row.put("uid", uid);
                        row.put("date_added", json.getString("date"));
                        row.put("hours", h.getString("hours"));
                        store.table("steps-records").add(row);
                    }
                    row.put("subtotal", h.getString("subtotal"));
                }
                return status("1", "保存成功");
            }
        });
        api.on("manage/mobile/listStepTop", req -> {
            synchronized (store) {
                String date = req.p("date_added");
                List<JSONObject> top = new ArrayList<>();
                for (Map.Entry<String, Integer> e : totals(store, date, date).entrySet()) {
                    JSONObject o = new JSONObject(true);
                    o.put("RealName", name(store, e.getKey()));
                    o.put("count_sum", String.valueOf(e.getValue()));
                    top.add(o);
                }
                top.sort((x, y) -> y.getIntValue("count_sum") - x.getIntValue("count_sum"));
                return data(top);
            }
        });
        api.on("manage/mobile/monthsSteps", req -> {
            synchronized (store) {
                String uid = uid(req);
                if (uid.isEmpty()) {
                    return status("0", "请先登录");
                }
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, -30);
                String from = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                Map<String, Integer> days = new LinkedHashMap<>();
                for (JSONObject r : store.where("steps-records", "uid", uid)) {
                    if (day(r).compareTo(from) >= 0) {
                        days.merge(day(r), r.getIntValue("subtotal"), Math::max);
                    }
                }
                List<JSONObject> data = new ArrayList<>();
                for (Map.Entry<String, Integer> e : days.entrySet()) {
                    JSONObject o = new JSONObject(true);
                    o.put("date_added", e.getKey());
                    o.put("total", String.valueOf(e.getValue()));
                    data.add(o);
                }
                data.sort((x, y) -> y.getString("date_added").compareTo(x.getString("date_added")));
                JSONObject o = status("1", "");
                o.put("data", data);
                return o;
            }
        });
    }

    /** the uid in the path; "uid//default.shtml" (not logged in) reads as none */
    private static String uid(Req req) {
        String uid = req.p("uid");
        return "default.shtml".equals(uid) ? "" : uid;
    }

    private static JSONObject event(Store store, String id) {
        JSONObject e = store.find("steps-events", "id", id);
        return e != null ? e : store.find("steps-activities", "id", id);
    }

    private static JSONObject signUp(Store store, String id, String uid) {
        for (JSONObject s : store.where("steps-signups", "id", id)) {
            if (s.getString("uid").equals(uid)) {
                return s;
            }
        }
        return null;
    }

    private static JSONObject draw(Store store, String id, String uid) {
        for (JSONObject d : store.where("steps-draws", "id", id)) {
            if (d.getString("uid").equals(uid)) {
                return d;
            }
        }
        return null;
    }

    /** each member's day totals (a day's highest subtotal) summed over the days from..to, "yyyy-MM-dd" */
    private static Map<String, Integer> totals(Store store, String from, String to) {
        Map<String, Map<String, Integer>> days = new LinkedHashMap<>();
        for (JSONObject r : store.table("steps-records")) {
            String d = day(r);
            if (d.compareTo(from) >= 0 && d.compareTo(to) <= 0) {
                days.computeIfAbsent(r.getString("uid"), k -> new LinkedHashMap<>())
                        .merge(d, r.getIntValue("subtotal"), Math::max);
            }
        }
        Map<String, Integer> out = new LinkedHashMap<>();
        days.forEach((uid, m) -> out.put(uid, m.values().stream().mapToInt(Integer::intValue).sum()));
        return out;
    }

    private static int stepsBetween(Store store, String uid, JSONObject activity) {
        Integer n = totals(store, activity.getString("date_start").substring(0, 10),
                activity.getString("date_end").substring(0, 10)).get(uid);
        return n == null ? 0 : n;
    }

    private static String day(JSONObject record) {
        String d = record.getString("date_added");
        if (d != null) {
            return d;
        }
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -record.getIntValue("days_ago"));
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static String name(Store store, String uid) {
        JSONObject m = store.find("members", "ID", uid);
        if (m != null && m.getString("RealName") != null && !m.getString("RealName").isEmpty()) {
            return m.getString("RealName");
        }
        return m != null && m.getString("Phone") != null ? m.getString("Phone") : "会员" + uid;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new java.util.Date());
    }

    private static JSONObject code(String usercode) {
        JSONObject o = new JSONObject(true);
        if (usercode != null) {
            o.put("usercode", usercode);
        }
        return o;
    }

    private static JSONObject status(String status, String info) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        o.put("info", info);
        return o;
    }

    private static JSONObject data(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("data", data);
        return o;
    }
}
