/*
 * Robolectric tests for three 互动交流 detail screens: a supervision letter, an online interview and a
 * collection. Most tests first open InfoListActivity with the extras its list is started with, tap
 * a row and build the detail activity from the Intent that tap started. They then compare the
 * shown texts with the fixture record found by _id in server.data(). Dates are formatted from
 * seconds with Config.DETAIL or Config.YEAR, so the expected values follow the data. The
 * collection test also posts feedback and waits for the record's feedBack array to grow.
 */
package com.fenvovan.ldez;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvovan.ldez.activities.ContentWebUrlDetailActivity;
import com.fenvovan.ldez.activities.InLiveDetailActivity;
import com.fenvovan.ldez.activities.InfoListActivity;
import com.fenvovan.ldez.activities.InteractionCollectDetailActivity;
import com.fenvovan.ldez.activities.SupervisionDetailActivity;
import com.fenvovan.ldez.model.ContentType;
import com.fenvovan.ldez.utils.Config;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Letter detail, interview, collection, each opened from its 互动交流 list. */
public class InteractionDetailTest extends AppTest {

    /** Opens InfoListActivity as InteractionFragment does, taps the row whose text is rowText, and returns its row and the started Intent. */
    private static Intent tapRow(String url, ContentType type, String title, String rowText, View[] row) {
        // The list is built with the content type ordinal, url and title, so the row and the
        // Intent its tap starts come from the list's own code.
        Intent list = new Intent(RuntimeEnvironment.getApplication(), InfoListActivity.class)
                .putExtra("contentType", type.ordinal()).putExtra("url", url).putExtra("title", title);
        InfoListActivity aty = Robolectric.buildActivity(InfoListActivity.class, list).setup().get();
        ListView inner = ((PullToRefreshListView) aty.findViewById(R.id.list_view)).getRefreshableView();
        waitUntil(() -> withText(inner, rowText) != null);
        // Walks adapter positions, but only visible ones have a child; getChildAt(pos - first
        // visible) maps a position to a child index and gives null off screen, which is skipped.
        for (int pos = 0; pos < inner.getCount(); pos++) {
            View child = inner.getChildAt(pos - inner.getFirstVisiblePosition());
            if (child != null && withText(child, rowText) != null) {
                // The row is returned through the one-element array, since the method's return
                // value is already the started Intent.
                row[0] = child;
                inner.performItemClick(child, pos, inner.getItemIdAtPosition(pos));
                return nextStarted();
            }
        }
        // Reached only when no laid-out row shows the text, for example when it is scrolled out of
        // view.
        throw new AssertionError("no row " + rowText);
    }

    private static JSONObject record(String coll, String id) {
        // Linear scan of the collection by _id; a missing record fails with that id as the
        // message.
        for (Object o : server.data().getJSONArray(coll))
            if (id.equals(((JSONObject) o).getString("_id"))) return (JSONObject) o;
        throw new AssertionError(id);
    }

    private static String text(Activity aty, int id) {
        return ((TextView) aty.findViewById(id)).getText().toString();
    }

    private static String detail(long seconds) {
        // Fixture times are in seconds, while Date takes milliseconds, so 1 second becomes 1000
        // ms; the long literal keeps the product in long.
        return Config.DETAIL.format(new Date(seconds * 1000L));
    }

    private static String year(long seconds) {
        return Config.YEAR.format(new Date(seconds * 1000L));
    }

    @Test
    public void aLetterTappedIn政务咨询ShowsItsDetailAndFirstReply() {
        JSONObject letter = record("supervisions", "5f0800000000000000000001");
        JSONObject reply = letter.getJSONArray("replys").getJSONObject(0);
        View[] row = new View[1];
        Intent started = tapRow("Supervisions?productId=0", ContentType.Supervision, "政务咨询", letter.getString("subject"), row);
        assertNotNull(withText(row[0], "已回复"));
        assertEquals(SupervisionDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(letter.getString("_id"), started.getStringExtra("ContentId"));

        SupervisionDetailActivity aty = Robolectric.buildActivity(SupervisionDetailActivity.class, started).setup().get();
        // The detail loads asynchronously; the non-empty createDate shows the answer has been
        // applied before any field is read.
        waitUntil(() -> text(aty, R.id.createDate).length() > 0);
        int status = letter.getIntValue("process_status");
        // process_status indexes both Config.ThreadStatus and Config.StatusColor, so the bracketed
        // label and its text colour come from the same slot.
        assertEquals("[" + Config.ThreadStatus[status] + "]", text(aty, R.id.status));
        assertEquals(Color.parseColor(Config.StatusColor[status]), ((TextView) aty.findViewById(R.id.status)).getCurrentTextColor());
        assertEquals(letter.getString("subject"), text(aty, R.id.subject));
        assertEquals("张**", text(aty, R.id.createUser));
        assertEquals(detail(letter.getLongValue("create_date")), text(aty, R.id.createDate));
        assertEquals("督办部门:" + record("branches", letter.getString("branch_id")).getString("name"), text(aty, R.id.department));
        assertEquals("信件类别:咨询", text(aty, R.id.type));
        assertEquals("　　林都一中何时开始冬季招生报名，请有关部门予以答复。", text(aty, R.id.content));
        assertEquals(View.VISIBLE, aty.findViewById(R.id.rl_reply).getVisibility());
        assertEquals(reply.getString("name"), text(aty, R.id.reply_Company));
        assertEquals("回复时间：" + detail(reply.getLongValue("create_date")), text(aty, R.id.replyDate));
        assertEquals("回复内容：您好，冬季招生报名将于12月1日开始，详见教育局网站通知。", text(aty, R.id.reply_content));
    }

    @Test
    public void anUnknownLetterToastsTheFailure() {
        // A ContentId that matches no record makes the load fail; the wait for the waiting view to
        // hide ensures the toast has already been shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupervisionDetailActivity.class)
                .putExtra("ContentId", "000000000000000000000000").putExtra("subject", "无");
        SupervisionDetailActivity aty = Robolectric.buildActivity(SupervisionDetailActivity.class, intent).setup().get();
        waitUntil(() -> aty.findViewById(R.id.waiting).getVisibility() == View.GONE);
        assertEquals("数据加载失败，请重试...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInterviewTappedIn网站访谈ShowsTopicGuestsHostQuestionsWithRepliesAndClosingText() {
        JSONObject live = record("interviews", "5f0900000000000000000001");
        View[] row = new View[1];
        Intent started = tapRow("InteractionLives", ContentType.InLive, "网站访谈", live.getString("title"), row);
        assertEquals(InLiveDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(live.getString("_id"), started.getStringExtra("id"));

        InLiveDetailActivity aty = Robolectric.buildActivity(InLiveDetailActivity.class, started).setup().get();
        waitUntil(() -> text(aty, R.id.subject).length() > 0);
        assertEquals(live.getString("title"), text(aty, R.id.subject));
        assertEquals("访谈嘉宾：" + live.getString("guests"), text(aty, R.id.guests));
        assertEquals("主持人：" + live.getString("manage"), text(aty, R.id.manage));
        assertEquals("围绕优化营商环境，与网友在线交流。", text(aty, R.id.intro));
        assertEquals("各位网友大家好，欢迎参加本期访谈。", text(aty, R.id.content));
        assertEquals("本期访谈到此结束，感谢各位网友的参与。", text(aty, R.id.overTxt));
        List<String> shown = texts(aty.findViewById(R.id.listView));
        for (Object o : live.getJSONArray("questions")) {
            JSONObject q = (JSONObject) o;
            // Each question's content is found in the flattened texts: its date is the entry just
            // before it and its reply the one just after, so at > 0 keeps at - 1 valid.
            int at = shown.indexOf("问：" + q.getString("content"));
            assertTrue(shown.toString(), at > 0);
            assertEquals(detail(q.getLongValue("create_date")), shown.get(at - 1));
            assertEquals("答：" + q.getString("reply"), shown.get(at + 1));
        }
    }

    @Test
    public void anInterviewWithoutHostShowsTheSponsor() {
        JSONObject live = record("interviews", "5f0900000000000000000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InLiveDetailActivity.class).putExtra("id", live.getString("_id"));
        InLiveDetailActivity aty = Robolectric.buildActivity(InLiveDetailActivity.class, intent).setup().get();
        waitUntil(() -> text(aty, R.id.manage).length() > 0);
        // This interview is the one whose host line falls back to its sponsor, as the test name
        // says.
        assertEquals("主持人：" + live.getString("sponsor"), text(aty, R.id.manage));
    }

    @Test
    public void aCollectionTappedIn征集留言ShowsTitleDatesStateBodyAndFeedback() {
        JSONObject coll = record("collections", "5f0a00000000000000000001");
        JSONObject feedback = coll.getJSONArray("feedBack").getJSONObject(0);
        View[] row = new View[1];
        Intent started = tapRow("InteractionColls", ContentType.InCollect, "征集留言", coll.getString("title"), row);
        // The row's state text 正在征集 must be coloured with InterCollStatusColor[1].
        TextView state = (TextView) withText(row[0], "正在征集");
        assertNotNull(state);
        assertEquals(Color.parseColor(Config.InterCollStatusColor[1]), state.getCurrentTextColor());
        assertEquals(InteractionCollectDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(coll.getString("_id"), started.getStringExtra("id"));

        InteractionCollectDetailActivity aty = Robolectric.buildActivity(InteractionCollectDetailActivity.class, started).setup().get();
        waitUntil(() -> text(aty, R.id.subject).length() > 0);
        assertEquals(coll.getString("title"), text(aty, R.id.subject));
        assertEquals("征集开始日期：" + year(coll.getLongValue("startdate")), text(aty, R.id.copyFrom));
        assertEquals("征集结束日期：" + year(coll.getLongValue("overdate")), text(aty, R.id.overTime));
        // The body is put into a WebView by loadData, so the check reads the shadow's last loaded
        // data instead of a TextView.
        assertTrue(shadowOf((WebView) aty.findViewById(R.id.content)).getLastLoadData().data.contains(coll.getString("body")));
        assertEquals(View.VISIBLE, aty.findViewById(R.id.reply_tv).getVisibility());
        List<String> shown = texts(aty.findViewById(R.id.listView));
        assertTrue(shown.toString(), shown.containsAll(List.of("网友：" + feedback.getString("name"),
                "留言时间：" + year(feedback.getLongValue("create_date")), feedback.getString("body"))));

        // title_operation1 opens the feedback dialog; its confirm button is found by tag rather
        // than by id.
        aty.findViewById(R.id.title_operation1).performClick(); // 留言
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.contact)).setText("李四");
        ((EditText) dialog.findViewById(R.id.content)).setText("建议增加公交线路。");
        int before = coll.getJSONArray("feedBack").size();
        dialog.findViewWithTag("confirm").performClick();
        // Waits until the fixture record's feedBack array has one more entry, showing the post
        // reached the server; the new entry sits at index before.
        waitUntil(() -> coll.getJSONArray("feedBack").size() == before + 1);
        assertEquals("建议增加公交线路。", coll.getJSONArray("feedBack").getJSONObject(before).getString("body"));
    }

    @Test
    public void aCollectionWithALinkOpensItsWebPage() {
        JSONObject coll = record("collections", "5f0a00000000000000000003");
        View[] row = new View[1];
        Intent started = tapRow("InteractionColls", ContentType.InCollect, "征集留言", coll.getString("title"), row);
        // A collection with link_url opens ContentWebUrlDetailActivity with that URL instead of
        // the collection detail, and its row shows 等待征集.
        assertNotNull(withText(row[0], "等待征集"));
        assertEquals(ContentWebUrlDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(coll.getString("link_url"), started.getStringExtra("linkUrl"));
    }
}
