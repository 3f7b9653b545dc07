/*
 * Robolectric tests for the search, list, content detail, web page, picture grid and video
 * screens. The server's JSON data is changed in place through server.data(), so each test can add,
 * alter or remove records and see the screens read them back. A @BeforeClass step adds 28 records
 * with known dates so that page sizes and search hits are fixed counts. The helpers build launch
 * intents, read and tap rows of the pull-to-refresh ListView while skipping its header and footer,
 * and fire the widget's refresh callbacks. Each test builds an activity, uses waitUntil until the
 * asynchronous load shows, then checks views and the intents that nextStarted returns.
 */
package com.fenvovan.ldez;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvovan.ldez.activities.ContentDetailActivity;
import com.fenvovan.ldez.activities.ContentWebDetailActivity;
import com.fenvovan.ldez.activities.ContentWebUrlDetailActivity;
import com.fenvovan.ldez.activities.EasySearchActivity;
import com.fenvovan.ldez.activities.HomeActivity;
import com.fenvovan.ldez.activities.ImgRecyclerActivity;
import com.fenvovan.ldez.activities.InLiveDetailActivity;
import com.fenvovan.ldez.activities.InfoListActivity;
import com.fenvovan.ldez.activities.InteractionCollectDetailActivity;
import com.fenvovan.ldez.activities.SupervisionDetailActivity;
import com.fenvovan.ldez.activities.VideoDetailActivity;
import com.fenvovan.ldez.custom.JZExoPlayer;
import com.fenvovan.ldez.model.ContentType;
import com.fenvovan.ldez.model.MyFavor;
import com.fenvovan.ldez.utils.Config;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search, lists, content detail, web pages, picture grid, video. */
public class ContentScreensTest extends AppTest {
    /**
     * This class adds 25 records to PAGED, adds none to EMPTY, and fills BROKEN only in the error
     * test.
     */
    private static final String PAGED = "ab0000000000000000000001", EMPTY = "ab0000000000000000000002", BROKEN = "ab0000000000000000000003";

    /** Own records: 25 in channel PAGED and 3 more, titled for two searches of their own. */
    @BeforeClass
    public static void addRecords() {
        // Records 1 to 25 go to PAGED and 26 to 28 go to a separate channel, each title carrying
        // its own prefix and number. The date falls by one for each i, so record 1 is the newest.
        // In a newest-first list, row 0 is record 1 and row 24 is record 25, which is what the
        // paging test checks.
        for (int i = 1; i <= 28; i++) content(i <= 25 ? PAGED : "ab0000000000000000000009", (i <= 25 ? "甲检索第" : "乙检索第") + i + "条", 1700000000 - i);
    }

    /**
     * Static counter that gives every record made by content() a distinct _id and id. It grows
     * across all tests of this class, because records added by one test stay in the shared data.
     */
    private static int serial;

    /**
     * Appends the record to the server's contents array, so the next request sees it. It returns
     * the same object, so a caller can still change fields afterwards, as the error test does with
     * release_date.
     */
    private static JSONObject content(String channel, String title, long date) {
        JSONObject c = new JSONObject();
        // %022x pads the counter to 22 lowercase hex digits; with the two-letter prefix the _id is
        // 24 characters long, and the first call ends in ...0001.
        c.put("_id", String.format("ab%022x", ++serial));
        // Numeric id kept apart from the hex _id: the first call gives 9001.
        c.put("id", 9000 + serial);
        c.put("channelId", channel);
        c.put("type", 1);
        c.put("title", title);
        c.put("release_date", date);
        server.data().getJSONArray("contents").add(c);
        return c;
    }

    private static ListView list(Activity a) {
        // Unwraps the plain ListView inside the pull-to-refresh widget, because rows, positions
        // and clicks are all read from the inner list.
        return ((PullToRefreshListView) a.findViewById(R.id.list_view)).getRefreshableView();
    }

    /** The rows the list holds, without the pull-to-refresh header and footer. */
    private static List<JSONObject> rows(Activity a) {
        ListView list = list(a);
        List<JSONObject> out = new ArrayList<>();
        // Adapter positions count the header views, so the loop starts at getHeaderViewsCount()
        // and stops before the footers. With one header and 20 rows, it reads positions 1 to 20.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) out.add((JSONObject) list.getItemAtPosition(i));
        return out;
    }

    private static Intent tapRow(Activity a, int row) {
        ListView list = list(a);
        // Turns a data row into an adapter position by adding the header count.
        int position = list.getHeaderViewsCount() + row;
        // getChildAt indexes only the child views now on screen, so the position is shifted by the
        // first visible position. The item id passed is 0. The method returns whatever intent the
        // click started, and callers assert on it.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        return nextStarted();
    }

    /** What the widget calls when the user pulls the list down (or up, past its end). */
    @SuppressWarnings("unchecked")
    private static void pull(Activity a, boolean up) throws Exception {
        PullToRefreshListView view = a.findViewById(R.id.list_view);
        // A pull-up is only allowed while the current mode shows the footer loading layout, so
        // calling this after the last page fails the test.
        if (up) assertTrue("pull-up offered", view.getMode().showFooterLoadingLayout());
        // Reads the private mOnRefreshListener2 field so the test can call the same callback that
        // a drag gesture would trigger.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(view);
        if (up) listener.onPullUpToRefresh(view);
        else listener.onPullDownToRefresh(view);
    }

    private static Intent infoList(String url, String title, ContentType type) {
        // The content type is sent as the enum's ordinal, an int extra under lower-case keys.
        return new Intent(RuntimeEnvironment.getApplication(), InfoListActivity.class)
                .putExtra("url", url).putExtra("title", title).putExtra("contentType", type.ordinal());
    }

    private static Intent detail(String id, ContentType type) {
        // Unlike infoList, the detail screen reads the capitalised keys ContentId and ContentType.
        return new Intent(RuntimeEnvironment.getApplication(), ContentDetailActivity.class)
                .putExtra("ContentId", id).putExtra("ContentType", type.ordinal());
    }

    private static JSONObject record(String coll, String id) {
        // Linear scan of one collection by _id. It throws an AssertionError naming the id when
        // nothing matches, so a wrong fixture id fails with a clear message.
        for (Object o : server.data().getJSONArray(coll)) if (id.equals(((JSONObject) o).getString("_id"))) return (JSONObject) o;
        throw new AssertionError(id);
    }

    // ---- search ----

    @Test
    public void searchFromTheHomeBoxListsEveryCollectionLabelledAndEachRowOpensItsScreen() {
        // The search box lives on HomeActivity and only appears once its view is inflated, hence
        // the wait.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(() -> home.findViewById(R.id.searchView) != null);
        SearchView box = home.findViewById(R.id.searchView);
        while (nextStarted() != null) ; // the permission request
        // Submitting an empty query must start no activity; the next line checks that the queue is
        // empty.
        box.setQuery("", true);
        assertEquals(null, nextStarted());
        // A non-empty query starts the search screen and passes the text under the key keywords.
        box.setQuery("林都市", true);
        Intent started = nextStarted();
        assertEquals("林都市", started.getStringExtra("keywords"));

        // The search screen is built from the exact intent the home box started.
        EasySearchActivity search = Robolectric.buildActivity(EasySearchActivity.class, started).setup().get();
        waitUntil(() -> !rows(search).isEmpty());
        // Each expected title is mapped to the screen its row must open. Titles are removed as
        // their rows are seen, so an empty map at the end proves that every one of them appeared.
        Map<String, Class<?>> opens = new HashMap<>();
        opens.put("林都市第一季度经济运行情况", ContentDetailActivity.class);
        opens.put("林都市入选全国森林城市名单", ContentWebUrlDetailActivity.class);
        opens.put("林都市城市管理办法", ContentDetailActivity.class);
        opens.put("咨询林都市公积金提取流程", SupervisionDetailActivity.class);
        opens.put("林都市公园管理办法意见征集", InteractionCollectDetailActivity.class);
        opens.put("林都市营商环境优化在线访谈", InLiveDetailActivity.class);
        List<String> shown = new ArrayList<>();
        List<JSONObject> rows = rows(search);
        for (int i = 0; i < rows.size(); i++) {
            assertTrue(rows.get(i).getString("title").contains("林都市"));
            // Renders each row through the adapter, at the header-shifted position, to collect the
            // text of its category label.
            shown.addAll(texts(list(search).getAdapter().getView(i + list(search).getHeaderViewsCount(), null, list(search))));
            Class<?> screen = opens.remove(rows.get(i).getString("title"));
            Intent opened = tapRow(search, i);
            // Rows whose title is not in the map are still tapped, but only mapped rows have their
            // target screen checked.
            if (screen != null) assertEquals(rows.get(i).getString("title"), screen.getName(), opened.getComponent().getClassName());
        }
        assertTrue("all opened: " + opens, opens.isEmpty());
        // Each of the five collection labels must appear at least once, always after the same
        // prefix.
        for (String label : new String[]{"常规内容", "信息公开", "政务咨询", "征集调查", "网站访谈"}) assertTrue(label, shown.contains("所属分类：" + label));
        // The activity's visible text includes the first row's title and the label that
        // Config.searchCollections gives for that row's collection field.
        assertTrue(texts(search).containsAll(List.of(rows.get(0).getString("title"), "所属分类：" + Config.searchCollections.get(rows.get(0).getString("collection")))));
    }

    @Test
    public void aNewQueryAfterPullUpStartsAFreshList() throws Exception {
        // 25 records match this query, so the first page holds 20 and one pull-up brings the
        // remaining 5.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EasySearchActivity.class).putExtra("keywords", "甲检索");
        EasySearchActivity search = Robolectric.buildActivity(EasySearchActivity.class, start).setup().get();
        waitUntil(() -> rows(search).size() == 20);
        pull(search, true);
        waitUntil(() -> rows(search).size() == 25);

        ((SearchView) search.findViewById(R.id.searchView)).setQuery("乙检索", true);
        // A new query replaces the list instead of appending to the 25 rows: only the 3 records
        // with the second prefix remain.
        waitUntil(() -> rows(search).size() == 3 && rows(search).get(0).getString("title").startsWith("乙检索"));
        assertTrue(texts(search).contains("乙检索第26条"));
    }

    // ---- lists ----

    @Test
    public void infoListShowsTheChannelAndATapOpensTheContent() {
        // The fixture data holds two records in this channel; the screen's own title is shown as
        // well as the row titles.
        Activity a = Robolectric.buildActivity(InfoListActivity.class,
                infoList("Contents?channelId=5938a6c8ceab06727861197f", "品牌林都", ContentType.Content)).setup().get();
        waitUntil(() -> rows(a).size() == 2);
        List<String> shown = texts(a);
        assertTrue(shown.toString(), shown.contains("品牌林都") && shown.contains("林都木耳：品牌林都的金名片") && shown.contains("林都蓝莓获地理标志认证"));

        // The row click sends the record's _id, the type's ordinal and the row title on to the
        // detail screen.
        Intent opened = tapRow(a, 0);
        assertEquals(ContentDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("5f020000000000000000000e", opened.getStringExtra("ContentId"));
        assertEquals(ContentType.Content.ordinal(), opened.getIntExtra("ContentType", -1));
        assertEquals("林都木耳：品牌林都的金名片", opened.getStringExtra("title"));
    }

    @Test
    public void pullUpAddsTheNextPageOfTwentyAndPullDownReloadsPageOne() throws Exception {
        Activity a = Robolectric.buildActivity(InfoListActivity.class,
                infoList("Contents?channelId=" + PAGED, "分页", ContentType.Content)).setup().get();
        // PAGED has 25 records, so the first page stops at 20.
        waitUntil(() -> rows(a).size() == 20);
        pull(a, true);
        // The second page adds 5 rows to reach 25. Row 24 is the oldest record because the dates
        // fall with the number.
        waitUntil(() -> rows(a).size() == 25);
        assertEquals("甲检索第25条", rows(a).get(24).getString("title"));
        // After a page shorter than 20, the mode falls back to pull-down only, so pull-up is no
        // longer offered.
        assertEquals(Mode.PULL_FROM_START, ((PullToRefreshListView) a.findViewById(R.id.list_view)).getMode());

        // Its date is later than any other record's, so it must come first once page one reloads.
        content(PAGED, "分页新增", 1800000000);
        pull(a, false);
        // Pull-down reloads page one instead of adding to the list: the count drops back to 20,
        // not 26.
        waitUntil(() -> rows(a).size() == 20);
        assertEquals("分页新增", rows(a).get(0).getString("title"));
    }

    @Test
    public void anEmptyAnswerShowsTheEmptyView() {
        Activity a = Robolectric.buildActivity(InfoListActivity.class,
                infoList("Contents?channelId=" + EMPTY, "空", ContentType.Content)).setup().get();
        waitUntil(() -> withText(a, "暂无数据") != null);
    }

    @Test
    public void aFailedRequestShowsTheErrorViewWhoseTapRetries() {
        // The date of 0 is replaced on the next line, before the screen makes any request.
        JSONObject bad = content(BROKEN, "坏记录", 0);
        bad.put("release_date", "not a date"); // the stand-in fails on it: 500
        content(BROKEN, "好记录", 1700000000);
        Activity a = Robolectric.buildActivity(InfoListActivity.class,
                infoList("Contents?channelId=" + BROKEN, "出错", ContentType.Content)).setup().get();
        waitUntil(() -> texts(a).toString().contains("服务器错误"));
        // Removing the record before the retry lets the second request succeed.
        server.data().getJSONArray("contents").remove(bad);

        View error = null;
        // The error text may hold more than the matched phrase, so the full text of the last line
        // containing it is used to find its view.
        for (String t : texts(a)) if (t.contains("服务器错误")) error = withText(a, t);
        error.performClick();
        // The retry shows only the remaining good record.
        waitUntil(() -> rows(a).size() == 1);
        assertTrue(texts(a).contains("好记录"));
    }

    // ---- content detail ----

    @Test
    public void contentDetailShowsTitleDateViewsSourceBodyAndAttachmentDownloads() {
        // as NewsFragment's notice list opens its row
        Activity a = Robolectric.buildActivity(ContentDetailActivity.class, detail("5f020000000000000000000b", ContentType.Content)).setup().get();
        // The title text is the signal that the detail request has finished.
        waitUntil(() -> withText(a, "关于做好冬季安全生产工作的通知") != null);
        JSONObject stored = record("contents", "5f020000000000000000000b");
        TextView subtitle = a.findViewById(R.id.subtitle);
        // Only the year, the two-space separators and the exact view count and source are pinned;
        // the regex accepts any digits for the month, day and time.
        assertTrue(subtitle.getText().toString(), subtitle.getText().toString().matches(
                "发布时间：2026-\\d\\d-\\d\\d \\d\\d:\\d\\d  浏览：" + stored.getIntValue("views") + "  来源：林都市人民政府"));
        // The body is passed to the WebView as data, not as a URL.
        assertTrue(shadowOf((WebView) a.findViewById(R.id.content)).getLastLoadData().data.contains(stored.getString("body")));

        TextView attach = a.findViewById(R.id.attachTv);
        // The attachment line shows the file name, then its size in KB with one decimal, then a
        // newline.
        assertEquals("冬季安全生产工作方案.pdf(36.0KB)\n", attach.getText().toString());
        ((Spanned) attach.getText()).getSpans(0, attach.length(), ClickableSpan.class)[0].onClick(attach);
        // Clicking the span queues a request with the system DownloadManager; request 0 must point
        // to the file under the server base.
        DownloadManager downloads = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(server.base() + "Content/file/anquan.pdf", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void eachOpennessTypeLoadsItsDetail() {
        // Each pair holds the value of the record's kind field and the name of the ContentType it
        // is opened with.
        String[][] kinds = {{"content", "OpennessContent"}, {"rule", "OpennessRule"}, {"annualreport", "OpennessAnnualReport"},
                {"guide", "OpennessGuide"}, {"request", "OpennessRequest"}};
        for (String[] kind : kinds) {
            JSONObject o = null;
            // If several records share a kind, the last one in the array is used.
            for (Object x : server.data().getJSONArray("openness")) if (kind[0].equals(((JSONObject) x).getString("kind"))) o = (JSONObject) x;
            String title = o.getString("title");
            // The type name is turned into the enum constant, and the detail helper then sends it
            // as an ordinal.
            Activity a = Robolectric.buildActivity(ContentDetailActivity.class, detail(o.getString("_id"), ContentType.valueOf(kind[1]))).setup().get();
            waitUntil(() -> withText(a, title) != null);
        }
    }

    @Test
    public void aLoggedInUserAddsAndRemovesTheFavourite() {
        myPage();
        // The test name treats the myPage() call above as the logged-in state; the favourite
        // control is only clicked after its label appears.
        Activity a = Robolectric.buildActivity(ContentDetailActivity.class, detail("5f020000000000000000000f", ContentType.Content)).setup().get();
        waitUntil(() -> withText(a, "添加收藏") != null);
        withText(a, "添加收藏").performClick();
        // The favourite is stored in the local database behind Config.db: exactly one row for this
        // content id, holding the title as subject and the type's ordinal.
        List<MyFavor> favors = Config.db.findAllByWhere(MyFavor.class, "contentId = '5f020000000000000000000f'");
        assertEquals(1, favors.size());
        assertEquals("林都蓝莓获地理标志认证", favors.get(0).getSubject());
        assertEquals(ContentType.Content.ordinal(), favors.get(0).getContentType());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        // After a successful add, the control's label changes to the remove action. Clicking it
        // deletes the row and restores the add label.
        withText(a, "取消收藏").performClick();
        assertTrue(Config.db.findAllByWhere(MyFavor.class, "contentId = '5f020000000000000000000f'").isEmpty());
        assertNotNull(withText(a, "添加收藏"));
    }

    @Test
    public void aGuestCannotAddAFavourite() {
        Activity a = Robolectric.buildActivity(ContentDetailActivity.class, detail("5f020000000000000000000f", ContentType.Content)).setup().get();
        waitUntil(() -> withText(a, "林都蓝莓获地理标志认证") != null);
        // With no user logged in, the favourite control is hidden entirely, not just disabled.
        View favour = a.findViewById(R.id.title_operation1);
        assertEquals(View.GONE, favour.getVisibility());
    }

    // ---- web pages ----

    @Test
    public void theWebPageLoadsTheLinkAndShareSendsIt() {
        String link = server.base() + "Content/news/forest.html";
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ContentWebUrlDetailActivity.class)
                .putExtra("linkUrl", link).putExtra("title", "内容详情");
        Activity a = Robolectric.buildActivity(ContentWebUrlDetailActivity.class, start).setup().get();
        assertTrue(texts(a).contains("内容详情"));
        WebView web = a.findViewById(R.id.content);
        // The link is loaded as a URL, unlike the detail screens, which load data.
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        // The page-finished callback is called by hand because Robolectric's WebView does not run
        // page callbacks itself. It must hide the waiting view.
        web.getWebViewClient().onPageFinished(web, link);
        assertEquals(View.GONE, a.findViewById(R.id.waiting).getVisibility());

        // The share button wraps a text intent carrying the link inside a chooser intent.
        a.findViewById(R.id.title_image).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theHtmlPageLoadsItsData() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ContentWebDetailActivity.class)
                .putExtra("webData", "<p>林都简介</p>").putExtra("title", "简介");
        Activity a = Robolectric.buildActivity(ContentWebDetailActivity.class, start).setup().get();
        assertTrue(texts(a).contains("简介"));
        // The HTML from the webData extra reaches the WebView as data.
        assertTrue(shadowOf((WebView) a.findViewById(R.id.content)).getLastLoadData().data.contains("<p>林都简介</p>"));
    }

    // ---- picture grid ----

    @Test
    public void theFirstCityTileOpensATwoColumnPictureGridWhoseTapOpensTheItem() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(() -> withText(home, "市情概况") != null);
        // The city page is a sub-tab of the home screen; its tile city1 only exists after that
        // page is inflated.
        withText(home, "市情概况").performClick();
        waitUntil(() -> home.findViewById(R.id.city1) != null);
        home.findViewById(R.id.city1).performClick();
        Intent started = nextStarted();
        assertEquals(ImgRecyclerActivity.class.getName(), started.getComponent().getClassName());

        Activity grid = Robolectric.buildActivity(ImgRecyclerActivity.class, started).setup().get();
        PullToRefreshRecyclerView view = grid.findViewById(R.id.recycle_view);
        RecyclerView recycler = view.getRefreshableView();
        // The channel opened by the tile holds three picture records, so three grid cells appear.
        waitUntil(() -> recycler.getChildCount() == 3);
        assertTrue(texts(grid).containsAll(List.of("美丽林都", "美丽林都：林海雪原", "美丽林都：湿地晨雾", "美丽林都：秋日五花山")));
        assertEquals(2, ((android.support.v7.widget.GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // The grid offers pull-down only.
        assertEquals(Mode.PULL_FROM_START, view.getMode());

        // Tapping the second cell opens the detail screen with that record's _id.
        recycler.getChildAt(1).performClick();
        Intent opened = nextStarted();
        assertEquals(ContentDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("5f0200000000000000000015", opened.getStringExtra("ContentId"));
    }

    // ---- video ----

    @Test
    public void aDigitalLinduRowOpensTheVideoAndThePlayerStartsOnItsUrlThroughExoPlayer() {
        Activity list = Robolectric.buildActivity(InfoListActivity.class,
                infoList("Contents?channelId=59b8a3f35a8e2bb408000000", "数字林都", ContentType.Vod)).setup().get();
        waitUntil(() -> rows(list).size() == 2);
        Intent opened = tapRow(list, 0);
        assertEquals(VideoDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The video screen receives its id under the key id, not ContentId.
        assertEquals("5f0200000000000000000010", opened.getStringExtra("id"));

        // The controller is kept so the activity can be paused at the end.
        ActivityController<VideoDetailActivity> controller = Robolectric.buildActivity(VideoDetailActivity.class, opened).setup();
        VideoDetailActivity video = controller.get();
        String url = server.base() + "Content/video/hangpai.mp4";
        // The data source is set on JZMediaManager only after the video record loads, so the test
        // waits for it.
        waitUntil(() -> url.equals(String.valueOf(JZMediaManager.getCurrentDataSource())));
        JZVideoPlayerStandard player = video.findViewById(R.id.jz_video);
        assertTrue(texts(video).contains("数字林都：航拍大兴安岭"));
        // Before any surface exists, the player stays in the preparing state.
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
        assertTrue(JZMediaManager.instance().jzMediaInterface instanceof JZExoPlayer);
        assertEquals(url, JZMediaManager.instance().jzMediaInterface.currentDataSource);
        waitUntil(() -> player.thumbImageView.getDrawable() != null);

        // the player's surface shows (Robolectric draws none): JZExoPlayer builds ExoPlayer on the url and plays
        JZMediaManager.instance().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 220);
        waitUntil(JZMediaManager::isPlaying);
        // Pausing the activity must stop playback.
        controller.pause();
        waitUntil(() -> !JZMediaManager.isPlaying());
    }
}
