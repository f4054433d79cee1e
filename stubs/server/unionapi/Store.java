package unionapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The stand-in's memory: tables of JSON rows seeded from stubs/server/data/NAME.json, SMS codes, uploaded files. */
public class Store {
    static final File DATA = new File("stubs/server/data");

    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, Integer> ids = new HashMap<>();
    /** the last SMS code sent to each phone: the gateway is a device, the stand-in only records what it would send */
    public final Map<String, String> sms = new ConcurrentHashMap<>();
    /** uploaded files by the path they are served back at */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** the rows of a table, seeded from its data file on first use; callers change it in place */
    public synchronized List<JSONObject> table(String name) {
        List<JSONObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            File f = new File(DATA, name + ".json");
            if (f.exists()) {
                try {
                    JSONArray a = JSON.parseArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                    for (int i = 0; i < a.size(); i++) {
                        rows.add(a.getJSONObject(i));
                    }
                } catch (Exception e) {
                    throw new IllegalStateException("bad seed file " + f, e);
                }
            }
            tables.put(name, rows);
        }
        return rows;
    }

    /** the first row whose field equals the value, or null */
    public synchronized JSONObject find(String table, String field, Object value) {
        for (JSONObject row : table(table)) {
            if (value != null && value.toString().equals(row.getString(field))) {
                return row;
            }
        }
        return null;
    }

    /** every row whose field equals the value */
    public synchronized List<JSONObject> where(String table, String field, Object value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (value != null && value.toString().equals(row.getString(field))) {
                out.add(row);
            }
        }
        return out;
    }

    /** adds the row with the next free numeric "ID" (or the given key field) and returns that id */
    public synchronized String insert(String table, String idField, JSONObject row) {
        List<JSONObject> rows = table(table);
        Integer next = ids.get(table);
        if (next == null) {
            next = 1;
            for (JSONObject r : rows) {
                try {
                    next = Math.max(next, Integer.parseInt(r.getString(idField)) + 1);
                } catch (Exception ignored) {
                    // a non-numeric id takes no part in the numbering
                }
            }
        }
        ids.put(table, next + 1);
        row.put(idField, String.valueOf(next));
        rows.add(row);
        return String.valueOf(next);
    }
}
