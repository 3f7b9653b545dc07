// Part of the stand-in for the app's server: the letter (supervision) requests: list, detail, new
// letter, look-up by query code, and the departments and question types of the letter form.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import standin.Server.Fail;
import standin.Server.Req;

class Letters {

    /** The answer for a letter path, or null if the path is not one. */
    static Object route(Server s, Req r) {
        switch (r.path) {
            case "api/supervisions":
                return list(s, r);
            case "api/supervision":
                return detail(s, s.find("supervisions", r.p("id")));
            case "api/supervision/create": {
                String parent = r.p("parent_id");
                JSONObject answer = Server.obj("sitebranch", s.all("branches").stream()
                        .filter(b -> b.getIntValue("type") == 1).filter(Server.eq("parent_id", parent))
                        .map(b -> Server.pick(b, "_id", "id", "name")).collect(Collectors.toList()));
                answer.put("question", s.all("questions").stream().map(q -> Server.pick(q, "_id", "id", "name")).collect(Collectors.toList()));
                return answer;
            }
            case "api/supervision/postwritefeedback": {
                JSONObject account = s.session(r.p("sessionKey"));
                JSONObject letter = store(s, r, Server.number(r.p("product_id"), 0)).fluentPut("account_id", account.getString("_id"))
                        .fluentPut("share_on", Server.number(r.p("share_on"), 0)).fluentPut("question", r.p("question"));
                return Server.message("提交成功，查询码：" + letter.getString("code"));
            }
            case "api/jsonsupervision": {
                JSONObject letter = store(s, r, 0);
                return Server.obj("msg", "提交成功，查询码：" + letter.getString("code"));
            }
            case "api/jsonsupervisiondetail": {
                String code = r.p("no_password").trim();
                JSONObject letter = code.isEmpty() ? null
                        : s.all("supervisions").stream().filter(Server.eq("code", code)).findFirst().orElse(null);
                JSONObject data = letter == null ? null : row(letter);
                if (data != null) data.putAll(Server.pick(letter, "message", "creator_name", "code"));
                return Server.obj("data", data);
            }
            default:
                return null;
        }
    }

    /** By product (-1 all); with accountId only that account's letters (its session key required), else only shared ones. */
    private static JSONObject list(Server s, Req r) {
        int product = Server.number(r.p("productId"), -1);
        Stream<JSONObject> letters = s.all("supervisions").stream()
                .filter(l -> product < 0 || l.getIntValue("product_id") == product);
        String accountId = r.p("accountId");
        if (accountId.isEmpty()) {
            letters = letters.filter(l -> l.getIntValue("share_on") == 1);
        } else {
            JSONObject a = s.session(r.p("sessionKey"));
            if (!accountId.equals(a.getString("_id")) && !accountId.equals(a.getString("id"))) {
                throw new Fail(401, "无权查看该用户的信件");
            }
            letters = letters.filter(Server.eq("account_id", a.getString("_id")));
        }
        return s.list(r, "contents", letters.map(Letters::row));
    }

    private static JSONObject row(JSONObject letter) {
        return Server.pick(letter, "_id", "id", "subject", "process_status", "create_date", "product_id");
    }

    private static JSONObject detail(Server s, JSONObject letter) {
        JSONObject answer = Server.obj("supervision",
                Server.pick(letter, "_id", "id", "subject", "process_status", "creator_name", "message", "create_date"));
        answer.put("replys", letter.containsKey("replys") ? letter.getJSONArray("replys") : new JSONArray());
        String question = letter.getString("question"), branch = letter.getString("branch_id");
        answer.put("question", s.all("questions").stream().filter(q -> q.getString("_id").equals(question))
                .map(q -> q.getString("name")).findFirst().orElse(""));
        answer.put("branch_name", s.all("branches").stream().filter(b -> b.getString("_id").equals(branch))
                .map(b -> b.getString("name")).findFirst().orElse(""));
        return answer;
    }

    /** Stores a new letter from the form (400 if a field is empty), with a new query code and status 0. */
    private static JSONObject store(Server s, Req r, int product) {
        for (String f : new String[]{"name", "subject", "message"}) {
            if (r.p(f).trim().isEmpty()) throw new Fail(400, "请填写完整信息");
        }
        JSONObject letter = s.insert("supervisions");
        for (String f : new String[]{"branch_id", "subject", "message", "idcard", "phone", "email"}) letter.put(f, r.p(f));
        return letter.fluentPut("code", s.newCode()).fluentPut("product_id", product).fluentPut("question", "")
                .fluentPut("creator_name", r.p("name")).fluentPut("account_id", "").fluentPut("share_on", 0)
                .fluentPut("process_status", 0).fluentPut("create_date", Server.now()).fluentPut("replys", new JSONArray());
    }
}
