package unionapi;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One request as the stand-in read it: the path's ThinkPHP segments, the query, the form body and multipart parts. */
public class Req {
    public String method;
    public String host;
    /** the address the request came from */
    public String remote;
    /** the path without the query, e.g. /index.php/api/mobile/loginMobile/username/a/password/b */
    public String path;
    /** module/controller/action after index.php, e.g. "api/mobile/loginMobile" (empty outside index.php) */
    public String action = "";
    /** every parameter: /Key/Value/ pairs after the action, then the query, then the form or multipart fields */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** uploaded files by field name */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final Map<String, String> headers = new LinkedHashMap<>();
    public byte[] body = new byte[0];

    /** the parameter, or "" when absent */
    public String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    static List<String> segments(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                out.add(Api.decode(s));
            }
        }
        return out;
    }
}
