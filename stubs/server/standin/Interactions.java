// Part of the stand-in for the app's server: the interview, collection and resource requests with
// their comments (lists, details, new comments, upvotes).
package standin;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import standin.Server.Fail;
import standin.Server.Req;

class Interactions {

    /** The answer for an interaction path, or null if the path is not one. */
    static Object route(Server s, Req r) {
        switch (r.path) {
            case "api/interactionlives":
                return s.list(r, "contents", s.all("interviews").stream().map(i -> Server.without(i, "questions")));
            case "api/interactionlive": {
                JSONObject live = s.find("interviews", r.p("id"));
                JSONObject answer = Server.obj("content", Server.without(live, "questions"));
                answer.put("questions", live.getJSONArray("questions").toJavaList(JSONObject.class).stream()
                        .sorted(Comparator.comparingLong(Server::date)).collect(Collectors.toList()));
                return answer;
            }
            case "api/interactionlivepost": {
                JSONObject live = s.find("interviews", r.p("id"));
                if (r.p("message").trim().isEmpty()) throw new Fail(400, "请输入提问内容");
                live.getJSONArray("questions").add(new JSONObject(true).fluentPut("name", "网友").fluentPut("content", r.p("message"))
                        .fluentPut("reply", "").fluentPut("create_date", Server.now()));
                return Server.obj("Result", "提交成功");
            }
            case "api/interactioncolls":
                return s.list(r, "contents", s.all("collections").stream()
                        .map(c -> withStatus(Server.without(c, "feedBack", "body"))));
            case "api/interactioncoll": {
                JSONObject coll = s.find("collections", r.p("id"));
                JSONObject answer = Server.obj("collDetail", withStatus(Server.without(coll, "feedBack")));
                answer.put("feedBack", Server.newest(coll.getJSONArray("feedBack").toJavaList(JSONObject.class).stream()
                        .map(f -> Server.pick(f, "name", "body", "create_date"))));
                return answer;
            }
            case "api/postinteractioncoll":
                return feedback(s, r);
            case "api/contentresources":
                return s.list(r, "contents", s.channelFilter(r, "resources"));
            case "api/contentresource": {
                JSONObject res = s.find("resources", r.p("id"));
                List<JSONObject> comments = comments(s, res);
                JSONObject answer = Server.obj("content", res);
                answer.put("comments", comments.subList(0, Math.min(3, comments.size())));
                answer.put("commentCount", comments.size());
                return answer;
            }
            case "api/contentresourcecomments":
                return Server.obj("comments", Server.page(r, comments(s, s.find("resources", r.p("id")))));
            case "api/contentresourcecomment/create": {
                JSONObject account = s.session(r.p("sessionKey"));
                JSONObject res = s.find("resources", r.p("resource_id"));
                if (r.p("body").trim().isEmpty()) throw new Fail(400, "请输入评论内容");
                s.insert("comments").fluentPut("resource_id", res.getString("_id")).fluentPut("account_id", account.getString("_id"))
                        .fluentPut("creator", account.getString(Server.has(account, "nickname") ? "nickname" : "name"))
                        .fluentPut("body", r.p("body")).fluentPut("upvote", 0).fluentPut("create_date", Server.now());
                return Server.message("评论成功");
            }
            case "api/contentresourcecomment/upvote": {
                s.session(r.p("sessionKey"));
                JSONObject c = s.find("comments", r.p("comment_id"));
                c.put("upvote", c.getIntValue("upvote") + 1);
                return Server.message("点赞成功").fluentPut("upvote", c.getIntValue("upvote"));
            }
            default:
                return null;
        }
    }

    /** status 0 before startdate, 1 until overdate, 2 after. */
    private static JSONObject withStatus(JSONObject c) {
        long now = Server.now();
        c.put("status", now < c.getLongValue("startdate") ? 0 : now <= c.getLongValue("overdate") ? 1 : 2);
        return c;
    }

    /** Appends feedback to a collection; guests (empty Authorization) allowed, a bad session key gets 401. */
    private static JSONObject feedback(Server s, Req r) {
        String auth = r.auth == null ? "" : r.auth.trim();
        if (!auth.isEmpty()) {
            String key;
            try {
                String pair = new String(Base64.getDecoder().decode(auth.replaceFirst("(?i)^basic\\s+", "")), StandardCharsets.UTF_8);
                key = pair.startsWith("session_key:") ? pair.substring("session_key:".length()) : "";
            } catch (IllegalArgumentException e) {
                key = "";
            }
            s.session(key.isEmpty() ? "-" : key);
        }
        JSONObject coll = s.find("collections", r.p("id"));
        if (r.p("body").trim().isEmpty() || r.p("name").trim().isEmpty()) throw new Fail(400, "请填写留言内容和联系人");
        JSONObject f = new JSONObject(true);
        for (String k : new String[]{"name", "phone", "email", "body"}) f.put(k, r.p(k));
        String sent = r.p("sendTime").trim();
        f.put("create_date", sent.matches("\\d+") ? Long.parseLong(sent) : Server.now());
        coll.getJSONArray("feedBack").add(f);
        return Server.message("留言成功");
    }

    /** A resource's comments, most upvoted first, then newest. */
    private static List<JSONObject> comments(Server s, JSONObject res) {
        return s.all("comments").stream().filter(Server.eq("resource_id", res.getString("_id")))
                .sorted(Comparator.comparingInt((JSONObject c) -> c.getIntValue("upvote")).reversed()
                        .thenComparing(Comparator.comparingLong(Server::date).reversed()))
                .collect(Collectors.toList());
    }
}
