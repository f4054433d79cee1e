package unionapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's answers for the union area's calls (see Api): joining a union (inunion, SaveSampleInfo, SearchUnion),
 * founding one (union, addunion and the multipart founding forms, whose photos it keeps and serves back), the member's
 * own data (memberupdate) and family record (ShowPerson, read from the service area's tables).
 * Tables: union-units {id,unionName,street,type} (the work units SearchUnion pages through), union-streets
 * {ID,Name,ParentID}, union-members (membership records by MemberID, State), union-foundings (founding applications
 * by userid, with their review state: 1 待审核, 2 填写花名册, 3 未通过, 4 通过).
 */
final class UnionRoutes {
    private UnionRoutes() {
    }

    static final String UNITS = "union-units";
    static final String STREETS = "union-streets";
    static final String MEMBERS = "union-members";
    static final String FOUNDINGS = "union-foundings";

    static void register(Api api) {
        Store s = api.store();
        api.on("api/mobile/inunion", r -> {
            JSONObject d = new JSONObject(true);
            d.put("union", s.table(UNITS));
            d.put("mechanism", s.table(STREETS));
            JSONObject m = s.find(MEMBERS, "MemberID", ServiceRoutes.p(r, "id"));
            if (m != null) {
                d.putAll(m);
                JSONObject street = s.find(STREETS, "ID", m.getString("Community"));
                JSONObject unit = s.find(UNITS, "id", m.getString("Company"));
                // copies: the same rows stand in the lists above, and fastjson would answer a reference to them
                d.put("Community", street == null ? false : street.clone());
                d.put("Company", unit == null ? false : unit.clone());
            }
            return Api.ok("", d);
        });
        api.on("api/mobile/SaveSampleInfo", r -> {
            for (String k : new String[]{"MemberID", "Address", "HomeAdress", "Job", "WorkMold", "Community", "Nation"}) {
                if (r.p(k).trim().isEmpty() || "null".equals(r.p(k))) {
                    return Api.fail("保存失败，请将信息填写完整");
                }
            }
            JSONObject m = s.find(MEMBERS, "MemberID", r.p("MemberID"));
            if (m == null) {
                m = new JSONObject(true);
                m.put("MemberID", r.p("MemberID"));
                s.insert(MEMBERS, "ID", m);
            }
            for (String k : new String[]{"Name", "Address", "IDCard", "IsOut", "HomeAdress", "Job", "Phone", "WorkMold",
                    "State", "Quyu", "Community", "Nation", "CompanyName"}) {
                m.put(k, r.p(k));
            }
            m.put("Company", r.p("Company").split(",")[0]);
            // the service area's screens ask whether the member has joined
            JSONObject street = s.find(STREETS, "ID", r.p("Community"));
            JSONObject joined = s.find("services-unionmembers", "UserID", r.p("MemberID"));
            if (joined == null) {
                joined = new JSONObject(true);
                joined.put("UserID", r.p("MemberID"));
                s.table("services-unionmembers").add(joined);
            }
            joined.put("unionname", r.p("CompanyName").isEmpty() && street != null ? street.getString("Name")
                    : r.p("CompanyName"));
            joined.put("street", r.p("Community"));
            joined.put("streetname", street == null ? "" : street.getString("Name"));
            return Api.ok("保存成功", "保存成功");
        });
        // /key/{k}/n/{offset}/m/{count}: the units whose name holds the key; data is always an array
        api.on("api/mobile/SearchUnion", r -> {
            JSONArray out = new JSONArray();
            int n = Integer.parseInt(r.p("n").isEmpty() ? "0" : r.p("n"));
            int m = Integer.parseInt(r.p("m").isEmpty() ? "15" : r.p("m"));
            int i = 0;
            for (JSONObject u : s.table(UNITS)) {
                if (u.getString("unionName").contains(r.p("key")) && i++ >= n && out.size() < m) {
                    out.add(u);
                }
            }
            return Api.ok("", out);
        });

        Route union = r -> {
            JSONObject f = s.find(FOUNDINGS, "userid", ServiceRoutes.p(r, "id"));
            JSONObject d = new JSONObject(true);
            if (f == null) {
                d.put("Union", false);
                d.put("jidao", s.table(STREETS));
            } else {
                d.putAll(f);
                d.put("Union", true);
            }
            return Api.ok("", d);
        };
        api.on("api/Mobile/union", union);
        api.on("api/mobile/union", union);
        // the older screen: state "false" and the streets, or the application itself, with the street's name and
        // without the stand-in's union_type (fastjson would read it as UserUnion.uniontype, the type chosen)
        api.on("api/Mobile/addunion", r -> {
            JSONObject f = s.find(FOUNDINGS, "userid", ServiceRoutes.p(r, "id"));
            JSONObject d = new JSONObject(true);
            if (f == null) {
                d.put("state", "false");
                d.put("street", s.table(STREETS));
            } else {
                d.putAll(f);
                d.remove("union_type");
                JSONObject street = s.find(STREETS, "ID", f.getString("street"));
                d.put("street", street == null ? f.getString("street") : street.getString("Name"));
                d.put("type", f.containsKey("add_time") ? "1" : "2");
            }
            return Api.ok("", d);
        });
        for (String a : new String[]{"api/mobile/union25s", "api/mobile/enterprise", "api/mobile/union25x",
                "api/mobile/unionlh", "api/mobile/unionjc", "api/Mobile/lianheadd", "api/Mobile/enterpriseadd"}) {
            api.on(a, r -> found(s, r, a.substring(a.lastIndexOf('/') + 1)));
        }

        // /NickName/../Phone/../[oPhone/../PhoneCode/..]/MemberCardID/../RealName/../IdentityID/..[/ID/..]
        api.on("api/mobile/memberupdate", r -> {
            Map<String, String> p = pairs(r.path);
            List<JSONObject> members = s.table("members");
            JSONObject me = p.containsKey("ID") ? s.find("members", "ID", p.get("ID"))
                    : s.find("members", "Phone", p.get("Phone"));
            if (me == null) {
                return Api.ok("数据没有被改变", "数据没有被改变");
            }
            String card = p.getOrDefault("IdentityID", "");
            if (!card.matches("\\d{17}[\\dXx]|\\d{15}")) {
                return Api.ok("身份证号码格式错误", "身份证号码格式错误");
            }
            String phone = p.getOrDefault("Phone", "");
            for (JSONObject o : members) {
                if (o != me && card.equalsIgnoreCase(o.getString("IdentityID"))) {
                    return Api.ok("对不起该身份证号已经绑定账号", "对不起该身份证号已经绑定账号");
                }
                if (o != me && p.containsKey("oPhone") && phone.equals(o.getString("Phone"))) {
                    return Api.ok("对不起该手机号已经绑定账号", "对不起该手机号已经绑定账号");
                }
            }
            if (p.containsKey("oPhone")) {
                String code = p.getOrDefault("PhoneCode", "");
                if (code.isEmpty() || !(code.equals(s.sms.get(p.get("oPhone"))) || code.equals(s.sms.get(phone)))) {
                    return Api.ok("验证码错误", "验证码错误");
                }
            }
            boolean changed = false;
            for (String k : new String[]{"NickName", "RealName", "IdentityID", "Phone", "MemberCardID"}) {
                if (p.containsKey(k) && !p.get(k).equals(String.valueOf(me.get(k)))) {
                    me.put(k, p.get(k));
                    changed = true;
                }
            }
            if (p.containsKey("oPhone")) {
                me.put("Account", phone);
            }
            return changed ? Api.ok("修改信息成功", "修改信息成功") : Api.ok("数据没有被改变", "数据没有被改变");
        });

        // the family record the hardship wizard keeps (service tables), with option IDs turned back into names
        api.on("api/mobile/ShowPerson", r -> {
            String uid = ServiceRoutes.p(r, "ID");
            JSONObject d = new JSONObject(true);
            JSONArray person = new JSONArray();
            JSONObject m = s.find("services-memberdata", "UserID", uid);
            if (m != null) {
                JSONObject o = (JSONObject) m.clone();
                o.put("Health", option(s, "Health", m.getString("Health")));
                o.put("MarryState", option(s, "MarryState", m.getString("MarryState")));
                person.add(o);
            }
            JSONArray family = new JSONArray();
            for (JSONObject f : s.where("services-family", "UserID", uid)) {
                JSONObject o = (JSONObject) f.clone();
                o.put("Health", option(s, "Health", f.getString("Health")));
                o.put("Relation", option(s, "RelationShip", f.getString("Relation")));
                o.put("FamilyIdentity", option(s, "FamilyIdentity", f.getString("FamilyIdentity")));
                family.add(o);
            }
            d.put("Person", person);
            d.put("Family", family);
            return Api.ok("", d);
        });
    }

    /** a founding application (multipart): text fields and the three photos file1..3; one per member */
    private static Object found(Store s, Req r, String kind) {
        String uid = r.p("userid");
        if (s.find(FOUNDINGS, "userid", uid) != null) {
            return Api.fail("你已经建过会");
        }
        if (!r.files.containsKey("file1") || !r.files.containsKey("file2") || !r.files.containsKey("file3")) {
            return Api.fail("请选择文件");
        }
        for (String k : new String[]{"userid", "unionName", "uniontype", "street", "address", "contacts", "phone",
                "workers"}) {
            if (r.p(k).trim().isEmpty()) {
                return Api.fail("建会失败，请将信息填写完整");
            }
        }
        JSONObject f = new JSONObject(true);
        f.putAll(r.params);
        f.put("union_type", kind);
        f.put("state", "1");
        f.put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        String id = s.insert(FOUNDINGS, "id", f);
        for (String k : new String[]{"file1", "file2", "file3"}) {
            String path = "/Uploads/union/" + id + "_" + k + ".jpg";
            s.files.put(path, r.files.get(k));
            f.put(k, path);
        }
        return Api.ok("建会成功", "建会成功");
    }

    private static String option(Store s, String kind, String id) {
        for (JSONObject o : s.where("services-options", "kind", kind)) {
            if (o.getString("ID").equals(id)) {
                return o.getString("Name");
            }
        }
        return id;
    }

    /** the /Key/Value/ pairs after the action, an empty value (Key//) kept as "" */
    private static Map<String, String> pairs(String path) {
        Map<String, String> out = new java.util.LinkedHashMap<>();
        String rest = path.substring(path.toLowerCase().indexOf("/memberupdate") + "/memberupdate".length());
        String[] seg = rest.startsWith("/") ? rest.substring(1).split("/", -1) : new String[0];
        for (int k = 0; k + 1 < seg.length; k += 2) {
            out.put(Api.decode(seg[k]), Api.decode(seg[k + 1]));
        }
        if (seg.length % 2 == 1 && !seg[seg.length - 1].isEmpty()) {
            out.put(Api.decode(seg[seg.length - 1]), "");
        }
        return out;
    }
}
