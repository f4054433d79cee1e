package unionapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.List;

/**
 * The stand-in's answers for the core area's calls (see Api): the update check (table "update": the versions the
 * server publishes, none by default), the members of table "members" (seed data/members.json: a member, RoleID "0",
 * an admin, a pre-registered member to activate, and members 4 and 6, whose records the service tables' seeds hold)
 * with their login (recording its time and the address it came from), registration, SMS codes (kept in
 * store().sms), password reset and activation, the admin's statistics (CountApp, counted from the other areas'
 * tables), and the account API of the older framework (Server.getAPIAddress: /index.php/api/app/{name}: login,
 * getUserInfo, postNewPassword) with its /index.php/api/wap/... pages.
 */
final class CoreRoutes {
    private CoreRoutes() {
    }

    static final String MEMBERS = "members";
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Api api) {
        Store s = api.store();
        // the newest published version (seed data/update.json), or result "0" when the server publishes none
        api.on("download/index/update", r -> {
            List<JSONObject> versions = s.table("update");
            if (versions.isEmpty()) {
                return Api.fail("no update");
            }
            return Api.ok("有新版本", versions.get(versions.size() - 1));
        });
        api.on("api/mobile/loginMobile", r -> {
            Object error = checkLogin(s, r.p("username"), r.p("password"), r.remote);
            return error != null ? error : Api.ok("登录成功", account(byLogin(s, r.p("username"))));
        });
        // the SMS gateway is a device: the code is only recorded
        api.on("api/mobile/sendMessageMobile", r -> {
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            s.sms.put(r.p("Phone"), code);
            return Api.ok("发送成功", "发送成功");
        });
        api.on("api/mobile/insertMobile", r -> {
            String phone = r.p("Phone");
            String card = r.p("IdentityID");
            if (phone.isEmpty() || r.p("PhoneCode").isEmpty() || r.p("Password").isEmpty()
                    || !r.p("Password").equals(r.p("rePassword"))) {
                return Api.fail("请将注册信息填写完整");
            }
            if (!r.p("PhoneCode").equals(s.sms.get(phone))) {
                return Api.fail("验证码错误");
            }
            if (r.params.containsKey("IdentityID") && !isCard(card)) {
                return Api.fail("身份证号码格式错误");
            }
            if (!card.isEmpty() && s.find(MEMBERS, "IdentityID", card) != null) {
                return Api.fail("您已是工会会员");
            }
            if (s.find(MEMBERS, "Phone", phone) != null) {
                return Api.fail("对不起该用户已经存在");
            }
            JSONObject m = new JSONObject(true);
            for (String k : new String[]{"IdentityID", "RealName", "MemberCardID", "NickName", "CardNumber", "BankName"}) {
                m.put(k, "");
            }
            m.put("IdentityID", card);
            m.put("RealName", r.p("RealName"));
            m.put("Phone", phone);
            m.put("Account", phone);
            m.put("IsBankCard", "否");
            m.put("RoleID", "0");
            m.put("Password", r.p("Password"));
            m.put("Status", "1");
            m.put("CreateTime", String.valueOf(System.currentTimeMillis() / 1000));
            s.sms.remove(phone);
            s.insert(MEMBERS, "ID", m);
            return Api.ok("恭喜，注册成功", "恭喜，注册成功");
        });
        api.on("api/mobile/fpassword", r -> {
            JSONObject m = s.find(MEMBERS, "Phone", r.p("Phone"));
            if (m == null || r.p("Phone").isEmpty()) {
                return Api.fail("该用户不存在");
            }
            if (r.p("PhoneCode").isEmpty() || !r.p("PhoneCode").equals(s.sms.get(r.p("Phone")))) {
                return Api.fail("验证码错误");
            }
            if (r.p("Password").isEmpty() || !r.p("Password").equals(r.p("rePassword"))) {
                return Api.fail("两次输入的密码不一致");
            }
            s.sms.remove(r.p("Phone"));
            m.put("Password", r.p("Password"));
            return Api.ok("重置密码成功", "重置密码成功");
        });
        // activation of a pre-registered member (name and ID card on record, no phone yet): binds the phone and
        // "sends" an initial password by SMS (recorded in store().sms); errors come back with result "2"
        api.on("api/mobile/activation", r -> {
            String phone = r.p("Phone");
            String card = r.p("IdentityID");
            if (!isCard(card)) {
                return result2("身份证号码格式错误");
            }
            if (r.p("PhoneCode").isEmpty() || !r.p("PhoneCode").equals(s.sms.get(phone))) {
                return result2("验证码错误");
            }
            JSONObject m = s.find(MEMBERS, "IdentityID", card);
            if (m == null || !r.p("RealName").equals(m.getString("RealName"))) {
                return result2("激活账号不存在");
            }
            if (!m.getString("Phone").isEmpty() && !m.getString("Phone").equals(phone)) {
                return result2("该身份证已经绑定其它账号");
            }
            JSONObject other = s.find(MEMBERS, "Phone", phone);
            if (other != null && other != m) {
                return result2("该手机已经绑定其它账号");
            }
            String initial = String.format("%06d", RANDOM.nextInt(1000000));
            m.put("Phone", phone);
            m.put("Account", phone);
            m.put("Password", initial);
            s.sms.put(phone, initial);
            JSONObject d = new JSONObject();
            d.put("UserID", m.getString("ID"));
            return Api.ok("激活成功", d);
        });
        api.on("api/mobile/CountApp", r -> Api.ok("获取成功", counts(s)));

        // the older framework's account API (net.Server.getAPIAddress)
        api.on("api/app/login", r -> {
            Object error = checkLogin(s, r.p("username"), r.p("password"), r.remote);
            return error != null ? error : Api.ok("登录成功", account(byLogin(s, r.p("username"))));
        });
        api.on("api/app/getUserInfo", r -> {
            JSONObject m = s.find(MEMBERS, "ID", r.p("UserID"));
            return m == null ? Api.fail("用户不存在") : Api.ok("获取成功", account(m));
        });
        api.on("api/app/postNewPassword", r -> {
            JSONObject m = s.find(MEMBERS, "ID", r.p("userID"));
            if (m == null) {
                return Api.fail("用户不存在");
            }
            if (!r.p("currentPassword").equals(m.getString("Password"))) {
                return Api.fail("原密码不正确");
            }
            m.put("Password", r.p("newPassword"));
            return Api.ok("修改密码成功", "修改密码成功");
        });
        // the older framework's web pages (WebActivity, WebContentDialog): plain HTML, titled as the app names them
        String[][] pages = {{"api/wap/register", "注册"}, {"api/wap/about", "关于我们"}, {"api/wap/help", "使用说明"},
                {"api/wap/feedback", "意见反馈"}, {"api/wap/jobnumber", "编辑工号"}, {"api/Wap/index", "工会智慧云"}};
        for (String[] page : pages) {
            api.on(page[0], r -> "<html><head><meta charset=\"utf-8\"><title>" + page[1] + "</title></head><body><h3>"
                    + page[1] + "</h3></body></html>");
        }
    }

    /** null when the login is good, else the answer with the text the app looks for */
    private static Object checkLogin(Store s, String username, String password, String address) {
        if (!username.matches("\\d{11}") && !isCard(username)) {
            return Api.fail("用户名格式不正确");
        }
        JSONObject m = byLogin(s, username);
        if (m == null) {
            return Api.fail("用户不存在");
        }
        if ("0".equals(m.getString("Status"))) {
            return Api.fail("帐号状态被关闭");
        }
        if (m.getString("Password").isEmpty() || !m.getString("Password").equals(password)) {
            return Api.fail("密码不正确");
        }
        m.put("LastLoginTime", String.valueOf(System.currentTimeMillis() / 1000));
        m.put("LastLoginIP", address);
        return null;
    }

    private static JSONObject byLogin(Store s, String username) {
        if (username.isEmpty()) {
            return null;
        }
        JSONObject m = s.find(MEMBERS, "Phone", username);
        return m != null ? m : s.find(MEMBERS, "IdentityID", username);
    }

    /** the member as the app reads it: every field but the password */
    private static JSONObject account(JSONObject m) {
        JSONObject a = new JSONObject(true);
        a.putAll(m);
        a.remove("Password");
        return a;
    }

    private static boolean isCard(String card) {
        return card.matches("\\d{15}|\\d{17}[\\dXx]");
    }

    /** Api.fail's answer with result "2", as activation's refusals come */
    private static JSONObject result2(String text) {
        JSONObject o = Api.fail(text);
        o.put("result", "2");
        return o;
    }

    /** the statistics both screens read (TongJiActivity's objects, ManageActivity's plain counts) */
    private static JSONObject counts(Store s) {
        List<JSONObject> apps = s.table("services-applications");
        int labor = 0, heart = 0, support = 0, medical = 0, help = 0, helpThisMonth = 0, helpLastMonth = 0;
        int[] byType = new int[4];
        int[][] byTypeState = new int[4][4];
        Calendar now = Calendar.getInstance();
        int thisMonth = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH);
        for (JSONObject a : apps) {
            String kind = String.valueOf(a.getString("kind"));
            if (kind.equals("labor")) {
                labor++;
            } else if (kind.equals("heart")) {
                heart++;
            } else if (kind.equals("support")) {
                support++;
            } else if (kind.equals("medical")) {
                medical++;
            } else if (kind.equals("help")) {
                help++;
                Calendar c = Calendar.getInstance();
                try {
                    c.setTimeInMillis(Long.parseLong(a.getString("createTime")) * 1000L);
                    int month = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
                    helpThisMonth += month == thisMonth ? 1 : 0;
                    helpLastMonth += month == thisMonth - 1 ? 1 : 0;
                } catch (Exception ignored) {
                    // no creation time: counted in the totals only
                }
                int type = index(a.getString("HelpType"));
                int state = index(a.getString("state"));
                if (type > 0) {
                    byType[type]++;
                    if (state > 0) {
                        byTypeState[type][state]++;
                    }
                }
            }
        }
        int members = s.table(MEMBERS).size();
        int joins = s.table("union-members").size();
        int unions = s.table("union-foundings").size();
        JSONObject d = new JSONObject(true);
        d.put("MonthCount", count(helpThisMonth));
        d.put("UserCount", count(members));
        d.put("RuHuiCount", count(joins));
        d.put("laodongCount", count(labor));
        d.put("XinliCount", count(heart));
        d.put("YuanzhuCount", count(support));
        d.put("KunNanCount", count(help));
        JSONObject union = new JSONObject();
        union.put("count", String.valueOf(unions));
        d.put("Union", union);
        JSONArray total = new JSONArray();
        JSONArray split = new JSONArray();
        for (int t = 1; t <= 3; t++) {
            JSONObject o = count(byType[t]);
            o.put("HelpType", String.valueOf(t));
            total.add(o);
            for (int st = 1; st <= 3; st++) {
                JSONObject x = count(byTypeState[t][st]);
                x.put("HelpType", String.valueOf(t));
                x.put("state", String.valueOf(st));
                split.add(x);
            }
        }
        d.put("KunNanArrayTotalCount", total);
        d.put("KunNanArrayCount", split);
        d.put("union", String.valueOf(unions));
        d.put("user", String.valueOf(members));
        d.put("laodong", String.valueOf(labor));
        d.put("xinliguanai", String.valueOf(heart));
        d.put("yiliao", String.valueOf(medical));
        d.put("shangyuekn", JSONArray.parseArray("[{\"s\":\"" + helpLastMonth + "\"}]"));
        d.put("benyuekn", JSONArray.parseArray("[{\"s\":\"" + helpThisMonth + "\"}]"));
        return d;
    }

    private static JSONObject count(int n) {
        JSONObject o = new JSONObject(true);
        o.put("Count", String.valueOf(n));
        return o;
    }

    private static int index(String v) {
        try {
            int i = Integer.parseInt(v);
            return i >= 1 && i <= 3 ? i : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
