// Stand-in for the app's server (the 林都e back end at Config.SERVER): a small HTTP server that answers
// every request the app sends (contents, adverts, openness, search, letters, interviews, collections,
// resources and comments, weixin, accounts, leaders, branches, video, channels, version and files),
// computing each answer from the records loaded from data.json (filter, page, search, look-up,
// insert, update; changes stay in memory).
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Server {

    // An 8x8 green PNG, served for every picture under Content/img/.
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mPQ6w7HihiGlgQAiA5EAelMnMUAAAAASUVORK5CYII=");

    // Openness detail paths and the record kind each one looks up.
    private static final Map<String, String> KINDS = Map.of("api/opennesscontent", "content", "api/opennessguide", "guide",
            "api/opennessrule", "rule", "api/opennessannualreport", "annualreport", "api/opennessrequest", "request");

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final JSONObject data;
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final Map<String, Integer> answered = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private int serial;

    /** An error answer: status code plus {"message": ...}. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    /** A non-JSON answer (files). */
    static class Raw {
        final String type;
        final byte[] bytes;
        Raw(String type, byte[] bytes) { this.type = type; this.bytes = bytes; }
    }

    /** A parsed request: lower-case path without the leading and trailing '/', and all parameters. */
    static class Req {
        String path, auth;
        final Map<String, String> params = new HashMap<>();

        String p(String name) { return params.getOrDefault(name, ""); }
    }

    private Server(HttpServer http, ExecutorService pool, String host, Path dataFile) throws IOException {
        this.http = http;
        this.pool = pool;
        base = "http://" + host + ":" + http.getAddress().getPort() + "/";
        String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        data = JSON.parseObject(text.replace("{base}", base));
    }

    /** Starts the server on host:port (port 0 = any free port) with the data of dataFile. */
    public static Server start(String host, int port, Path dataFile) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(host, port), 0);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-server");
                t.setDaemon(true);
                return t;
            });
            Server server = new Server(http, pool, host, dataFile);
            http.createContext("/", server::handle);
            http.setExecutor(pool);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String base() { return base; }

    /** The live data; tests may change it (e.g. data().getJSONObject("version").put("versionCode", 2)). */
    public JSONObject data() { return data; }

    /** How many requests of the path (lower case, no leading slash) have been answered. */
    public int answered(String path) { return answered.getOrDefault(path, 0); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8001;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        System.out.println(start("127.0.0.1", port, file).base());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        String path = null;
        try {
            Object answer;
            Req r = parse(ex);
            path = r.path;
            synchronized (this) {
                answer = route(r);
            }
            if (answer instanceof Raw) {
                type = ((Raw) answer).type;
                out = ((Raw) answer).bytes;
            } else {
                out = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            code = f.code;
            out = message(f.getMessage()).toJSONString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            code = 500;
            out = message("服务器错误：" + e).toJSONString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
        if (path != null) answered.merge(path, 1, Integer::sum);
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        String path = decode(ex.getRequestURI().getRawPath(), true).toLowerCase();
        r.path = path.replaceAll("^/+|/+$", "");
        r.auth = ex.getRequestHeaders().getFirst("Authorization");
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (text.startsWith("{") || (ct != null && ct.contains("json") && !text.isEmpty())) {
            JSONObject json;
            try {
                json = JSON.parseObject(text);
            } catch (RuntimeException e) {
                throw new Fail(400, "请求格式错误");
            }
            for (Map.Entry<String, Object> e : json.entrySet()) {
                if (e.getValue() != null) r.params.putIfAbsent(e.getKey(), decode(e.getValue().toString(), false));
            }
        } else {
            form(new String(body, StandardCharsets.ISO_8859_1), r.params);
        }
        return r;
    }

    /** Parses a=b&c=d (query or form body) into params; the first value of a name wins. */
    private static void form(String s, Map<String, String> params) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            params.putIfAbsent(decode(k, true), decode(v, true));
        }
    }

    /**
     * Decodes %XX as UTF-8; raw UTF-8 bytes pass through. A form (query, body, path) arrives as one char
     * per byte and turns '+' into a space; a JSON value is already text.
     */
    private static String decode(String s, boolean form) {
        if (s == null) return "";
        boolean bytes = form && s.chars().allMatch(c -> c <= 0xFF);
        byte[] in = s.getBytes(bytes ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i++) {
            if (in[i] == '%' && i + 2 < in.length && hex(in[i + 1]) >= 0 && hex(in[i + 2]) >= 0) {
                out.write(hex(in[i + 1]) * 16 + hex(in[i + 2]));
                i += 2;
            } else {
                out.write(form && in[i] == '+' ? ' ' : in[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte b) { return Character.digit((char) b, 16); }

    // ---- routes ----

    private Object route(Req r) {
        String p = r.path;
        if (p.startsWith("api/leader/")) return leader(p.substring("api/leader/".length()));
        if (KINDS.containsKey(p)) return detail(openness(r.p("id"), KINDS.get(p)));
        switch (p) {
            case "content/download/latest.json":
                return new JSONArray(Collections.singletonList(data.getJSONObject("version")));
            case "api/download":
                return apk();
            case "api/contents":
                return list(r, "contents", channelFilter(r, "contents"));
            case "api/adverts":
                return list(r, "contents", all("adverts").stream().filter(eq("channelId", r.p("channelId"))));
            case "api/content":
                return detail(find("contents", r.p("id")));
            case "api/contentvideo": {
                JSONObject c = find("contents", r.p("id"));
                if (c.getIntValue("type") != 3) throw new Fail(404, "该内容不是视频");
                return obj("content", pick(c, "_id", "id", "videoUrl", "thumb_name", "title"));
            }
            case "api/channels": {
                String parent = r.p("parentId");
                return list(r, "contents", all("channels").stream()
                        .filter(c -> parent.equals(c.getString("parentId")) || parent.equals(parentKey(c)))
                        .map(c -> pick(c, "_id", "id", "name")));
            }
            case "api/opennesscontents":
                return opennessList(r, "content", r.p("branchId"), r.p("columnCode"), "");
            case "api/opennessrules":
                return opennessList(r, "rule", r.p("branchId"), "", "");
            case "api/opennessannualreports":
                return opennessList(r, "annualreport", r.p("branchId"), "", "");
            case "api/jsonlist":
                return opennessList(r, "content", r.p("branch_id"), r.p("code"), r.p("year"));
            case "api/jsonbranch":
                return branches(r.p("type"));
            case "api/jsoncolumn": {
                int type = find("branches", r.p("branch_id")).getIntValue("type");
                return obj("contents", all("columns").stream().filter(c -> c.getJSONArray("types").contains(type))
                        .map(c -> pick(c, "name", "code")).collect(Collectors.toList()));
            }
            case "api/search":
                return search(r);
            case "api/weixin":
                return obj("content", all("weixin"));
            case "api/login/postlogin":
                return login(r);
            case "api/login/postregister":
                return register(r);
            case "api/siteaccount":
                return updateAccount(r);
            default:
                break;
        }
        Object answer = Letters.route(this, r);
        if (answer == null) answer = Interactions.route(this, r);
        if (answer != null) return answer;
        if (p.startsWith("content/")) return file(p);
        throw new Fail(404, "未找到：" + r.path);
    }

    private Raw apk() {
        JSONObject v = data.getJSONObject("version");
        String line = v.getString("appName") + " " + v.getString("versionName") + " " + v.getString("versionCode") + "\n";
        return new Raw("application/vnd.android.package-archive",
                String.join("", Collections.nCopies(64, line)).getBytes(StandardCharsets.UTF_8));
    }

    /** Pages of data "pages"; pictures under Content/img/; other files under Content/video/ and Content/file/. */
    private Raw file(String p) {
        JSONObject pages = data.getJSONObject("pages");
        for (String key : pages.keySet()) {
            if (key.equalsIgnoreCase(p)) return new Raw("text/html; charset=utf-8", pages.getString(key).getBytes(StandardCharsets.UTF_8));
        }
        if (p.startsWith("content/img/")) return new Raw("image/png", PNG);
        if (p.startsWith("content/video/")) return new Raw("video/mp4", ("video " + p).getBytes(StandardCharsets.UTF_8));
        if (p.startsWith("content/file/")) return new Raw("application/octet-stream", ("file " + p).getBytes(StandardCharsets.UTF_8));
        throw new Fail(404, "未找到：" + p);
    }

    /** Contents and ContentResources: the items of a channel (its _id or int id), with image=true only those with thumb_name. */
    Stream<JSONObject> channelFilter(Req r, String coll) {
        String ch = r.p("channelId");
        String key = all("channels").stream().filter(c -> ch.equals(c.getString("id")))
                .map(c -> c.getString("_id")).findFirst().orElse(ch);
        boolean image = "true".equalsIgnoreCase(r.p("image"));
        return all(coll).stream().filter(eq("channelId", key)).filter(c -> !image || has(c, "thumb_name"));
    }

    private String parentKey(JSONObject channel) {
        return all("channels").stream().filter(c -> channel.getString("parentId").equals(c.getString("id")))
                .map(c -> c.getString("_id")).findFirst().orElse("");
    }

    /** {content, attaches} of a content or openness record; each look-up adds one view. */
    private JSONObject detail(JSONObject c) {
        c.put("views", c.getIntValue("views") + 1);
        JSONObject answer = obj("content", c);
        answer.put("attaches", c.containsKey("attaches") ? c.getJSONArray("attaches") : new JSONArray());
        return answer;
    }

    private JSONObject openness(String id, String kind) {
        JSONObject o = find("openness", id);
        if (!kind.equals(o.getString("kind"))) throw new Fail(404, "未找到该公开信息");
        return o;
    }

    private JSONObject opennessList(Req r, String kind, String branch, String code, String year) {
        return list(r, "contents", all("openness").stream().filter(eq("kind", kind)).filter(eq("branch_id", branch))
                .filter(eq("code", code)).filter(o -> o.getString("openness_date").startsWith(year)));
    }

    /** Type-1 city units, or type-2 districts with their type-3 towns as child_name. */
    private JSONObject branches(String type) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject b : all("branches")) {
            if (!type.equals(b.getString("type"))) continue;
            JSONObject row = pick(b, "id", "_id", "name");
            if ("2".equals(type)) {
                row.put("child_name", all("branches").stream().filter(eq("parent_id", b.getString("_id")))
                        .map(t -> pick(t, "id", "_id", "name")).collect(Collectors.toList()));
            }
            rows.add(row);
        }
        return obj("contents", rows);
    }

    private JSONObject leader(String id) {
        JSONObject l = find("leaders", id);
        List<JSONObject> mine = newest(all("contents").stream().filter(c -> c.getIntValue("leaderId") == l.getIntValue("id")));
        JSONObject answer = obj("content", l);
        answer.put("contents", mine.stream().filter(c -> !has(c, "thumb_name"))
                .map(c -> pick(c, "id", "_id", "title", "link_url", "release_date")).collect(Collectors.toList()));
        answer.put("pictures", mine.stream().filter(c -> has(c, "thumb_name"))
                .map(c -> pick(c, "id", "_id", "title", "thumb_name", "description", "release_date")).collect(Collectors.toList()));
        answer.put("LinkUrl", l.getString("link_url") == null ? "" : l.getString("link_url"));
        return answer;
    }

    /** Titles containing the keyword across the five collections (letters only if shared), newest first, paged. */
    private JSONObject search(Req r) {
        String k = r.p("keyword").trim().toLowerCase();
        List<JSONObject> items = new ArrayList<>();
        if (!k.isEmpty()) {
            Predicate<String> hit = t -> t != null && t.toLowerCase().contains(k);
            all("contents").stream().filter(c -> hit.test(c.getString("title"))).forEach(c -> items.add(item(c, "content", "title")));
            all("openness").stream().filter(eq("kind", "content")).filter(o -> hit.test(o.getString("title")))
                    .forEach(o -> items.add(item(o, "opennesscontent", "title")));
            all("supervisions").stream().filter(s -> s.getIntValue("share_on") == 1 && hit.test(s.getString("subject")))
                    .forEach(s -> items.add(item(s, "supervision", "subject")));
            all("collections").stream().filter(c -> hit.test(c.getString("title"))).forEach(c -> items.add(item(c, "interactioncoll", "title")));
            all("interviews").stream().filter(c -> hit.test(c.getString("title"))).forEach(c -> items.add(item(c, "interactionlive", "title")));
        }
        return obj("items", page(r, newest(items.stream())));
    }

    private static JSONObject item(JSONObject o, String collection, String titleField) {
        JSONObject i = pick(o, "type", "thumb_name", "process_status");
        i.put("id", o.getString("_id"));
        i.put("title", o.getString(titleField));
        i.put("collection", collection);
        i.put("releaseDate", date(o));
        if (has(o, "link_url")) i.put("url", o.getString("link_url"));
        return i;
    }

    // ---- accounts ----

    private JSONObject login(Req r) {
        String user = r.p("UserName"), pwd = r.p("PassWord");
        if (user.isEmpty() || pwd.isEmpty()) throw new Fail(400, "请输入用户名和密码");
        JSONObject a = all("accounts").stream().filter(eq("username", user)).findFirst().orElse(null);
        if (a == null || !pwd.equals(a.getString("password"))) throw new Fail(401, "用户名或密码错误");
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, a);
        JSONObject account = pick(a, "name", "nickname", "site_id", "email", "phone", "gender", "username");
        account.put("session_key", key);
        account.put("account_id", a.getString("_id"));
        return obj("account", account);
    }

    private JSONObject register(Req r) {
        for (String f : new String[]{"UserName", "PassWord", "name", "nickname", "phone", "email"}) {
            if (r.p(f).trim().isEmpty()) throw new Fail(400, "请填写完整信息");
        }
        if (all("accounts").stream().anyMatch(eq("username", r.p("UserName")))) throw new Fail(409, "该用户名已被注册");
        JSONObject a = insert("accounts");
        a.put("username", r.p("UserName"));
        a.put("password", r.p("PassWord"));
        for (String f : new String[]{"name", "nickname", "phone", "email"}) a.put(f, r.p(f));
        a.put("gender", number(r.p("gender"), 0));
        a.put("site_id", data.getJSONArray("accounts").getJSONObject(0).getString("site_id"));
        return login(r);
    }

    private JSONObject updateAccount(Req r) {
        JSONObject a = session(r.p("sessionKey"));
        for (String f : new String[]{"name", "phone", "email"}) {
            if (r.params.containsKey(f)) a.put(f, r.p(f));
        }
        if (r.params.containsKey("gender")) a.put("gender", number(r.p("gender"), 0));
        return message("修改成功");
    }

    /** The account of a session key; 401 if there is none. */
    JSONObject session(String key) {
        JSONObject a = key == null || key.isEmpty() ? null : sessions.get(key);
        if (a == null) throw new Fail(401, key == null || key.isEmpty() ? "请先登录" : "登录已失效，请重新登录");
        return a;
    }

    // ---- helpers shared with Letters and Interactions ----

    List<JSONObject> all(String coll) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : data.getJSONArray(coll)) list.add((JSONObject) o);
        return list;
    }

    /** The record whose _id or id is the given id; 404 for none, "" or "null". */
    JSONObject find(String coll, String id) {
        if (!id.isEmpty() && !id.equals("null")) {
            for (JSONObject o : all(coll)) {
                if (id.equals(o.getString("_id")) || id.equals(o.getString("id"))) return o;
            }
        }
        throw new Fail(404, "未找到该记录");
    }

    /** Appends a new record with a fresh 24-hex _id and the next int id. */
    JSONObject insert(String coll) {
        JSONObject o = new JSONObject(true);
        o.put("_id", String.format("%08x%016x", now(), ++serial));
        o.put("id", all(coll).stream().mapToInt(x -> x.getIntValue("id")).max().orElse(0) + 1);
        data.getJSONArray(coll).add(o);
        return o;
    }

    /** A new query code of six digits that no letter has. */
    String newCode() {
        while (true) {
            String code = String.valueOf(100000 + random.nextInt(900000));
            if (all("supervisions").stream().noneMatch(eq("code", code))) return code;
        }
    }

    /** {key: one page of the items, newest first}. */
    JSONObject list(Req r, String key, Stream<JSONObject> items) {
        return obj(key, page(r, newest(items)));
    }

    static List<JSONObject> page(Req r, List<JSONObject> items) {
        int size = number(r.p("pageSize"), number(r.p("pagesize"), number(r.p("limit"), 20)));
        if (size <= 0) size = 20;
        int from = (Math.max(1, number(r.p("page"), 1)) - 1) * size;
        return items.subList(Math.min(from, items.size()), Math.min(from + size, items.size()));
    }

    static List<JSONObject> newest(Stream<JSONObject> items) {
        return items.sorted(Comparator.comparingLong(Server::date).reversed()).collect(Collectors.toList());
    }

    /** release_date, else create_date, else releaseDate (epoch seconds). */
    static long date(JSONObject o) {
        for (String f : new String[]{"release_date", "create_date", "releaseDate"}) {
            if (o.get(f) != null) return o.getLongValue(f);
        }
        return 0;
    }

    /** Keeps records whose field equals value; an empty value keeps all. */
    static Predicate<JSONObject> eq(String field, String value) {
        return o -> value == null || value.isEmpty() || value.equals(o.getString(field));
    }

    static boolean has(JSONObject o, String field) { return o.getString(field) != null && !o.getString(field).isEmpty(); }

    static JSONObject pick(JSONObject o, String... fields) {
        JSONObject c = new JSONObject(true);
        for (String f : fields) {
            if (o.containsKey(f)) c.put(f, o.get(f));
        }
        return c;
    }

    static JSONObject without(JSONObject o, String... fields) {
        JSONObject c = new JSONObject(true);
        c.putAll(o);
        for (String f : fields) c.remove(f);
        return c;
    }

    static JSONObject obj(String key, Object value) { return new JSONObject(true).fluentPut(key, value); }

    static JSONObject message(String text) { return obj("message", text); }

    static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static long now() { return System.currentTimeMillis() / 1000L; }
}
