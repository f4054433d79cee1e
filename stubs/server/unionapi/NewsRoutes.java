package unionapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.Predicate;

/**
 * The stand-in's answers for the news area's calls (see Api): the news items of table "news-items" (seed
 * data/news-items.json; StyleID is the category, 113 notices, 162 video), paged newest first below minID, their
 * content, the picture news, the notices bar (with the banner pictures of table "news-apppics"), the search, and the
 * portal pages the web screens load.
 */
final class NewsRoutes {
    private NewsRoutes() {
    }

    static void register(Api api) {
        Store store = api.store();
        // /geS/{n}/minID/{m}/styleID/{a,b,...}: at most n items of those categories with ID < m, newest first
        api.on("api/mobile/getDynamic", req -> {
            List<String> styles = Arrays.asList(req.p("styleID").split(","));
            return data(page(store, req, row -> styles.contains(row.getString("StyleID"))));
        });
        api.on("api/mobile/getnews", req -> data(page(store, req, row -> true)));
        api.on("api/mobile/search", req -> {
            String key = req.p("key");
            return data(page(store, req, row -> !key.isEmpty()
                    && (row.getString("Title").contains(key) || row.getString("Content").contains(key))));
        });
        api.on("api/Mobile/getNewsImages", req -> {
            req.params.put("geS", "5");
            return data(page(store, req, row -> !row.getString("Photo").isEmpty()));
        });
        api.on("api/mobile/getnewsContent", req -> {
            JSONObject row = store.find("news-items", "ID", req.p("newsID"));
            return data(row == null ? new ArrayList<>() : Arrays.asList(row));
        });
        // the notices bar of the home screen: the newest notices and the banner pictures (table "news-apppics")
        api.on("api/mobile/TongZhiGG", req -> {
            req.params.put("geS", "5");
            JSONObject d = new JSONObject(true);
            d.put("tz", page(store, req, row -> "113".equals(row.getString("StyleID"))));
            d.put("AppPic", store.table("news-apppics"));
            JSONObject o = new JSONObject();
            o.put("data", d);
            return o;
        });
        // the portal's pages: 职工活动 (category 169) and 就业培训 (keyword 就业)
        api.on("shouji/index/listgongyi", req -> html("职工活动",
                page(store, req, row -> "169".equals(row.getString("StyleID")))));
        api.on("shouji/index/listjiuye", req -> html("就业培训",
                page(store, req, row -> row.getString("Keywords").contains("就业"))));
        // 惠享城: the login parameter is "userId|RealName|Phone|millis", AES/CBC with the app's key and iv
        api.onPrefix("/api/weblogin", req -> {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("AES_KEY_16_CHARS".getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec("AES_IV_16_CHARS_".getBytes(StandardCharsets.UTF_8)));
            String[] user = new String(c.doFinal(Base64.getMimeDecoder().decode(req.p("par"))),
                    StandardCharsets.UTF_8).split("\\|", -1);
            String name = user[1].isEmpty() ? "游客" : user[1];
            return "<html><head><meta charset=\"utf-8\"><title>惠享城</title></head><body><h3>惠享城</h3><p>欢迎，"
                    + name + "</p></body></html>";
        });
    }

    /** rows that pass, with ID below minID (all when absent), newest first, at most geS (10 when absent) */
    private static List<JSONObject> page(Store store, Req req, Predicate<JSONObject> filter) {
        long minId = req.p("minID").isEmpty() ? Long.MAX_VALUE : Long.parseLong(req.p("minID"));
        int n = req.p("geS").isEmpty() ? 10 : Integer.parseInt(req.p("geS"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : store.table("news-items")) {
            if (Long.parseLong(row.getString("ID")) < minId && filter.test(row)) {
                out.add(row);
            }
        }
        out.sort((a, b) -> Long.compare(Long.parseLong(b.getString("ID")), Long.parseLong(a.getString("ID"))));
        return out.size() > n ? out.subList(0, n) : out;
    }

    private static JSONObject data(List<JSONObject> rows) {
        JSONObject o = new JSONObject();
        o.put("data", new JSONArray(new ArrayList<>(rows)));
        return o;
    }

    private static String html(String title, List<JSONObject> rows) {
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body><h3>").append(title).append("</h3><ul>");
        for (JSONObject row : rows) {
            b.append("<li>").append(row.getString("Title")).append("</li>");
        }
        return b.append("</ul></body></html>").toString();
    }
}
