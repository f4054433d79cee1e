package unionapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's answers for the service area's calls: the aid applications (困难帮扶, 劳动维权, 法律援助, 心理关爱,
 * 医疗互助), the hardship wizard's member data, family members and proof photos, and 办理记录 computed from them.
 * Tables: services-options {kind,ID,Name}, services-districts {ID,Name,ParentID}, services-unionmembers
 * {UserID,unionname,street,streetname}, services-applications (every application, "kind" = help|labor|support|heart|
 * medical, with its review "state"), services-memberdata, services-family, services-pics; services-huzhu are the
 * 职工互助 articles, added to the news items.
 */
final class ServiceRoutes {
    private ServiceRoutes() {
    }

    static final String APPS = "services-applications";
    static final String PICS = "services-pics";

    static void register(Api api) {
        Store s = api.store();
        // 职工互助's three articles are news items (getnewsContent/newsID/1444..1446)
        s.table("news-items").addAll(s.table("services-huzhu"));
        api.on("api/mobile/helpChoose", r -> {
            String uid = p(r, "UserID");
            JSONObject d = options(s, "helptype", "firstpoorreason", "worker_otherpoorreason", "hardmold");
            d.put("Inunion", s.find("services-unionmembers", "UserID", uid) != null);
            boolean open = false;
            for (JSONObject a : apps(s, uid, "help")) {
                open |= "1".equals(a.getString("state")) || "3".equals(a.getString("state"));
            }
            d.put("IsHelp", open);
            return Api.ok("", d);
        });
        api.on("api/mobile/helpFirstStep", r -> Api.ok("", options(s, "MarryState", "Health")));
        api.on("api/mobile/helpaddFamily", r -> Api.ok("", options(s, "RelationShip", "FamilyIdentity", "Health")));
        api.on("api/mobile/Labor", r -> Api.ok("", s.table("services-districts")));
        api.on("api/mobile/heart", r -> Api.ok("", s.table("services-districts")));
        api.on("api/mobile/medical", r -> {
            JSONObject u = s.find("services-unionmembers", "UserID", p(r, "id"));
            return u == null ? Api.fail("您还没入会") : Api.ok("", u);
        });

        api.on("api/mobile/addsupport", r -> apply(s, r, "support", "UserID",
                new String[]{"WorkStatus", "ApplyReasons", "OrderDate"}));
        api.on("api/mobile/addLabor", r -> apply(s, r, "labor", "userid",
                new String[]{"complaint", "street", "ApplyContent", "ApplyFor"}));
        api.on("api/mobile/addheart", r -> apply(s, r, "heart", "userid",
                new String[]{"OrderDate", "describe", "ApplyAtyle", "street"}));
        api.on("api/mobile/addmedical", r -> apply(s, r, "medical", "userid",
                new String[]{"InDate", "OutDate", "AllOut", "Jibenyibao", "illness", "difficulty", "personal", "street",
                        "unionname"}));

        api.on("api/mobile/GetList", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject a : s.where(APPS, "UserID", p(r, "UserID"))) {
                JSONObject j = new JSONObject(true);
                j.put("ID", a.getString("ID"));
                j.put("createTime", a.getString("createTime"));
                j.put("type", TYPES.get(a.getString("kind")));
                j.put("state", a.getString("state"));
                out.add(j);
            }
            return Api.ok("", out);
        });
        api.on("api/mobile/GetSupportByID", r -> detail(s, p(r, "ID"), "support"));
        api.on("api/mobile/findLabor", r -> detail(s, p(r, "id"), "labor"));
        api.on("api/mobile/findheart", r -> detail(s, p(r, "id"), "heart"));
        api.on("api/mobile/findmedical", r -> detail(s, p(r, "id"), "medical"));

        // ---- 困难帮扶
        api.on("api/mobile/CheckHelp", r -> {
            JSONObject d = new JSONObject(true);
            JSONObject last = null;
            for (JSONObject a : apps(s, p(r, "UserID"), "help")) {
                if (a.getString("HelpType").equals(p(r, "HelpType"))) {
                    last = a;
                }
            }
            d.put("HelpData", last);
            d.put("memberData", s.find("services-memberdata", "UserID", p(r, "UserID")));
            return Api.ok("", d);
        });
        api.on("api/mobile/helpFirstStepSave", r -> {
            String uid = p(r, "UserID");
            if (uid.isEmpty() || p(r, "FamilyCount").isEmpty()) {
                return result("error");
            }
            JSONObject m = s.find("services-memberdata", "UserID", uid);
            if (m == null) {
                m = new JSONObject(true);
                m.put("UserID", uid);
                s.table("services-memberdata").add(m);
            }
            for (String k : new String[]{"Health", "MarryState", "HealthInsurance", "SingleParent", "FamilyCount",
                    "MonthIncome", "BankName", "CardNumber", "IsBankCard"}) {
                if (r.params.containsKey(k)) {
                    m.put(k, r.p(k));
                }
            }
            return result("success");
        });
        api.on("api/mobile/helpSaveFamily", r -> {
            if (p(r, "UserID").isEmpty() || p(r, "IDNumber").isEmpty()) {
                return result("error");
            }
            JSONObject f = null;
            for (JSONObject row : s.where("services-family", "UserID", p(r, "UserID"))) {
                if (row.getString("IDNumber").equals(p(r, "IDNumber"))) {
                    f = row;
                }
            }
            if (f == null) {
                f = new JSONObject(true);
                s.table("services-family").add(f);
            }
            for (String k : new String[]{"UserID", "Name", "Health", "FamilyIdentity", "IDNumber", "Income",
                    "HealthInsurance", "Company", "Relation"}) {
                f.put(k, p(r, k));
            }
            return result("success");
        });
        api.on("api/mobile/CheckHelpCount", r -> {
            String card = p(r, "IDCard");
            String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            for (JSONObject a : s.where(APPS, "kind", "help")) {
                if (!a.getString("HelpType").equals(p(r, "HelpType")) || !year(a.getString("createTime")).equals(year)) {
                    continue;
                }
                JSONObject member = s.find("members", "ID", a.getString("UserID"));
                boolean inFamily = member != null && card.equals(member.getString("IdentityID"));
                for (JSONObject f : s.where("services-family", "UserID", a.getString("UserID"))) {
                    inFamily |= card.equals(f.getString("IDNumber"));
                }
                if (inFamily) {
                    return result("true");
                }
            }
            return result("false");
        });
        api.on("api/mobile/SavehelpChoose", r -> {
            String uid = p(r, "UserId");
            if (uid.isEmpty() || p(r, "HelpType").isEmpty() || p(r, "HardCategory").isEmpty()
                    || p(r, "firstpoorreason").isEmpty()) {
                return Api.fail("请将信息填写完整");
            }
            JSONObject a = p(r, "ID").isEmpty() ? null : s.find(APPS, "ID", p(r, "ID"));
            if (a == null) {
                a = newApp(s, "help", uid);
                a.put("UserId", uid);
                a.put("ApplyDate", a.getString("createTime"));
                a.put("state", "1");
            }
            for (String k : new String[]{"HelpType", "HardCategory", "firstpoorreason", "otherpoorreason", "ApplyReasons"}) {
                a.put(k, p(r, k));
            }
            return Api.ok("success", a.getString("ID"));
        });
        api.on("api/mobile/GetHelpByID", r -> {
            JSONObject d = options(s, "helptype", "firstpoorreason", "worker_otherpoorreason", "hardmold");
            d.put("IsHelpdata", s.find(APPS, "ID", p(r, "ID")));
            return Api.ok("", d);
        });
        api.on("api/mobile/SendMessage", r -> Api.ok("success", ""));

        // ---- proof photos, served back at their Purl
        api.on("api/mobile/Editupload", r -> {
            String uid = p(r, "UserID");
            String help = p(r, "HelpIndex");
            JSONArray card = new JSONArray();
            JSONArray other = new JSONArray();
            for (JSONObject pic : s.where(PICS, "UserID", uid)) {
                if ("1".equals(pic.getString("Type"))) {
                    card.add(pic);
                } else if (!help.isEmpty() && help.equals(pic.getString("HelpIndex"))) {
                    other.add(pic);
                }
            }
            if (card.isEmpty() && other.isEmpty()) {
                return result("error");
            }
            JSONObject d = new JSONObject(true);
            d.put("Card", card);
            d.put("Other", other);
            JSONObject o = result("success");
            o.put("data", d);
            return o;
        });
        api.on("api/mobile/upload", r -> {
            if (r.files.isEmpty() || p(r, "UserID").isEmpty()) {
                return result("error");
            }
            JSONObject pic = new JSONObject(true);
            for (String k : new String[]{"UserID", "Type", "HelpIndex"}) {
                pic.put(k, p(r, k));
            }
            pic.put("IsIDcardPass", "否");
            String id = s.insert(PICS, "ID", pic);
            pic.put("Purl", "/Uploads/help/" + id + ".jpg");
            s.files.put(pic.getString("Purl"), r.files.values().iterator().next());
            return result("success");
        });
        api.on("api/mobile/EdituploadSave", r -> {
            JSONObject pic = s.find(PICS, "ID", p(r, "ID"));
            if (pic == null || r.files.isEmpty()) {
                return result("error");
            }
            s.files.put(pic.getString("Purl"), r.files.values().iterator().next());
            return result("success");
        });
        api.on("api/mobile/DeletePic", r -> {
            JSONObject pic = s.find(PICS, "ID", p(r, "ID"));
            if (pic == null || "是".equals(pic.getString("IsIDcardPass"))) {
                return result("删除数据库失败");
            }
            s.table(PICS).remove(pic);
            s.files.remove(pic.getString("Purl"));
            return result("删除成功");
        });
    }

    static final Map<String, String> TYPES = Map.of("help", "困难帮扶", "labor", "劳动维权", "support", "法律援助",
            "heart", "心理关爱", "medical", "医疗互助");

    /** a new application: refused while one of its kind is still under review, or when a field is missing */
    private static Object apply(Store s, Req r, String kind, String userField, String[] fields) {
        String uid = p(r, userField);
        for (String f : fields) {
            if (p(r, f).isEmpty()) {
                return Api.fail("请将信息填写完整");
            }
        }
        for (JSONObject a : apps(s, uid, kind)) {
            if (a.getString("state").equals(kind.equals("support") ? "3" : "1")) {
                return Api.fail("您已申请过");
            }
        }
        JSONObject a = newApp(s, kind, uid);
        a.put(userField, uid);
        for (String f : fields) {
            a.put(f, p(r, f));
        }
        JSONObject district = s.find("services-districts", "ID", p(r, kind.equals("support") ? "WorkStatus" : "street"));
        String place = district == null ? p(r, "street") : district.getString("Name");
        switch (kind) {
            case "support": // 所属辖区 shows WorkStatus: the district's name
                a.put("WorkStatus", place);
                a.put("ApplyDate", a.getString("createTime"));
                a.put("CheckStatus", "审核中");
                a.put("CheckerID", "");
                a.put("CheckResults", "");
                a.put("state", "3");
                break;
            case "labor":
                a.put("Name", place);
                break;
            case "heart":
                a.put("street", place);
                break;
            default: // medical: 所在辖区 shows Name
                JSONObject u = s.find("services-unionmembers", "UserID", uid);
                a.put("Name", u == null ? "" : u.getString("streetname"));
        }
        if (!a.containsKey("state")) {
            a.put("state", "1");
            a.put("content", "");
        }
        return Api.ok("申请成功", "申请成功");
    }

    private static JSONObject newApp(Store s, String kind, String uid) {
        JSONObject a = new JSONObject(true);
        a.put("kind", kind);
        a.put("UserID", uid);
        a.put("createTime", String.valueOf(System.currentTimeMillis() / 1000));
        String id = s.insert(APPS, "ID", a);
        a.put("id", id);
        return a;
    }

    private static Object detail(Store s, String id, String kind) {
        JSONObject a = s.find(APPS, "ID", id);
        return a == null || !kind.equals(a.getString("kind")) ? Api.fail("没有找到该申请") : Api.ok("", a);
    }

    private static List<JSONObject> apps(Store s, String uid, String kind) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : s.where(APPS, "UserID", uid)) {
            if (kind.equals(a.getString("kind"))) {
                out.add(a);
            }
        }
        return out;
    }

    private static JSONObject options(Store s, String... kinds) {
        JSONObject d = new JSONObject(true);
        for (String k : kinds) {
            JSONArray list = new JSONArray();
            for (JSONObject o : s.where("services-options", "kind", k)) {
                JSONObject j = new JSONObject(true);
                j.put("ID", o.getString("ID"));
                j.put("Name", o.getString("Name"));
                list.add(j);
            }
            d.put(k, list);
        }
        return d;
    }

    private static JSONObject result(String result) {
        JSONObject o = new JSONObject(true);
        o.put("result", result);
        return o;
    }

    private static String year(String seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Long.parseLong(seconds) * 1000);
        return String.valueOf(c.get(Calendar.YEAR));
    }

    /** a parameter whatever the case of its key (the app writes UserID and UserId, id and ID) */
    static String p(Req r, String key) {
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (e.getKey().equalsIgnoreCase(key)) {
                return e.getValue() == null ? "" : e.getValue().trim();
            }
        }
        return "";
    }
}
