/*
 * Robolectric tests that launch HomeActivity, reach one page either through a sub-tab of
 * HomeFragment's pager or through a bottom tab, and check where each tile, banner, list row and
 * web link leads. launch() stores the activity in home, which bottomTab reads afterwards, so every
 * test starts with a fresh launch. Expected ids, titles and URLs come either from Config constants
 * or from the server's JSON data through record(), so a change in the fixtures also moves the
 * expectations. assertOpens checks the started activity's class and any number of extras, given as
 * key/value pairs.
 */
package com.fenvovan.ldez;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.fenvovan.ldez.activities.ContentDetailActivity;
import com.fenvovan.ldez.activities.ContentWebUrlDetailActivity;
import com.fenvovan.ldez.activities.HomeActivity;
import com.fenvovan.ldez.activities.ImgRecyclerActivity;
import com.fenvovan.ldez.activities.InfoListActivity;
import com.fenvovan.ldez.activities.ServiceListActivity;
import com.fenvovan.ldez.activities.SupervisionDetailActivity;
import com.fenvovan.ldez.adapter.ViewPageAdapter;
import com.fenvovan.ldez.fragments.CityFragment;
import com.fenvovan.ldez.fragments.HomeFragment;
import com.fenvovan.ldez.fragments.InteractionFragment;
import com.fenvovan.ldez.fragments.NewsFragment;
import com.fenvovan.ldez.fragments.PublicFragment;
import com.fenvovan.ldez.fragments.ServiceFragment;
import com.fenvovan.ldez.fragments.ServiceWebFragment;
import com.fenvovan.ldez.fragments.TopicFragment;
import com.fenvovan.ldez.model.ContentType;
import com.fenvovan.ldez.utils.Config;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sub-tabs of 林都e, 便民服务 and 主题活动, each started from the launcher. */
public class HomeScreensTest extends AppTest {

    /**
     * Set by launch() and read by bottomTab's wait, which runs after launch() has returned.
     */
    private HomeActivity home;

    private HomeActivity launch() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The home container is filled asynchronously, so tests wait until it holds HomeFragment
        // before looking for tabs.
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        return home;
    }

    /** Launches, taps the sub-tab of 林都e with that title and returns its page once shown. */
    private <T extends Fragment> T subTab(String title, Class<T> cls) {
        // Each call launches a new HomeActivity, so one test only uses one sub-tab.
        HomeFragment homeFragment = (HomeFragment) launch().getSupportFragmentManager().findFragmentById(R.id.container);
        withText(homeFragment.getView().findViewById(R.id.tabs1), title).performClick();
        ViewPager vp = homeFragment.getView().findViewById(R.id.vp);
        // The pager's current fragment must be of the requested class and have its view created
        // before it is returned; getItem is called on the adapter at the current index.
        waitUntil(() -> cls.isInstance(((ViewPageAdapter) vp.getAdapter()).getItem(vp.getCurrentItem()))
                && ((ViewPageAdapter) vp.getAdapter()).getItem(vp.getCurrentItem()).getView() != null);
        return cls.cast(((ViewPageAdapter) vp.getAdapter()).getItem(vp.getCurrentItem()));
    }

    /** Launches and taps the bottom tab with that title; returns the fragment it shows. */
    private <T extends Fragment> T bottomTab(String title, Class<T> cls) {
        withText(launch().findViewById(R.id.tabs), title).performClick();
        waitUntil(() -> cls.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.container)));
        return cls.cast(home.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    /** The list once it shows at least n rows. */
    private static ListView rows(View root, int id, int n) {
        ListView list = root.findViewById(id);
        // getChildCount counts row views on screen, not adapter items, so n rows must be laid out.
        waitUntil(() -> list.getChildCount() >= n);
        return list;
    }

    private static Intent tapRow(ListView list, int position) {
        // The position also serves as the child index, which holds while the list shows its first
        // row at the top with no header.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        return nextStarted();
    }

    private static Intent tap(View view) {
        view.performClick();
        return nextStarted();
    }

    private static JSONObject record(String coll, String field, String value) {
        // Returns the first record of the collection whose field equals the value.
        for (Object o : server.data().getJSONArray(coll))
            if (value.equals(((JSONObject) o).getString(field))) return (JSONObject) o;
        throw new AssertionError("no " + coll + " with " + field + "=" + value);
    }

    private static void assertOpens(Intent intent, Class<?> screen, Object... extras) {
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Reads extras as key, then expected value, two slots at a time, so the varargs must have
        // even length. Ordinals are boxed to Integer and compared with equals against the extra's
        // stored value.
        for (int i = 0; i < extras.length; i += 2) assertEquals((String) extras[i], extras[i + 1], intent.getExtras().get((String) extras[i]));
    }

    private static String day(JSONObject item) {
        // release_date is in seconds and is multiplied by 1000 into milliseconds, then formatted
        // in the JVM's default time zone as year-month-day, after the same prefix the rows show.
        return "发布时间：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(item.getLongValue("release_date") * 1000));
    }

    /** Waits until Glide has drawn the server's picture into the view (the error picture comes from a resource). */
    private static void assertServerPicture(ImageView image) {
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        // A created-from resource id of -1 means the bitmap was decoded from loaded bytes, not
        // from a drawable resource.
        assertEquals(-1, shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromResId());
    }

    @Test
    public void serviceTilesOpenTheServicePagesAndTheQueryList() {
        // The top image and the four tiles map to Config.SERVICE_URLS indexes 0 to 3. The top
        // image and the fourth tile share a title but use different URLs.
        View page = subTab("办事服务", ServiceFragment.class).getView();
        assertOpens(tap(page.findViewById(R.id.topImage)), ContentWebUrlDetailActivity.class, "linkUrl", Config.SERVICE_URLS[0], "title", "政务服务");
        assertOpens(tap(withText(page, "个人办事")), ContentWebUrlDetailActivity.class, "linkUrl", Config.SERVICE_URLS[1], "title", "个人办事");
        assertOpens(tap(withText(page, "法人办事")), ContentWebUrlDetailActivity.class, "linkUrl", Config.SERVICE_URLS[2], "title", "法人办事");
        assertOpens(tap(withText(page, "政务服务")), ContentWebUrlDetailActivity.class, "linkUrl", Config.SERVICE_URLS[3], "title", "政务服务");
        Intent query = tap(withText(page, "便民查询"));
        assertOpens(query, ServiceListActivity.class);

        ServiceListActivity list = Robolectric.buildActivity(ServiceListActivity.class, query).setup().get();
        // The query list is found through the decor view, because rows() searches from a View.
        ListView rows = rows(list.getWindow().getDecorView(), R.id.list_view, 7);
        assertTrue(texts(rows).containsAll(Arrays.asList("联系电话", "核酸检测", "客运时刻", "电子地图")));
        Intent detail = tapRow(rows, 0);
        // The first row opens a ContentDetail-typed detail page whose id must exist in contents,
        // which the next line checks.
        assertOpens(detail, ContentDetailActivity.class, "ContentId", "5f5f16112fdc8ef833000003",
                "ContentType", ContentType.ContentDetail.ordinal(), "title", "联系电话");
        assertEquals("林都联系电话", record("contents", "_id", detail.getStringExtra("ContentId")).getString("title"));
        // The second row holds an outside link and opens the web page screen instead.
        assertOpens(tapRow(rows, 1), ContentWebUrlDetailActivity.class,
                "linkUrl", "https://mp.weixin.qq.com/s/dFl2FwRlXI3ngpXag3A97w", "title", "核酸检测");
    }

    @Test
    public void opennessEntriesAndTheNewestOpennessContents() {
        View page = subTab("政务公开", PublicFragment.class).getView();
        // The tap target is the label's parent, the whole entry, not the text view.
        Intent guide = tap((View) withText(page, "公开指南").getParent());
        assertOpens(guide, ContentDetailActivity.class, "ContentId", "5937b795ceab06cf5f61197f",
                "ContentType", ContentType.OpennessGuide.ordinal(), "title", "公开指南");
        // The guide opens a single record directly, while the other three entries open lists
        // filtered by the same branch.
        assertEquals("guide", record("openness", "_id", "5937b795ceab06cf5f61197f").getString("kind"));
        assertOpens(tap((View) withText(page, "公开制度").getParent()), InfoListActivity.class, "title", "公开制度",
                "url", "OpennessRules?branchId=591ec3e7ceab06f905611986", "contentType", ContentType.OpennessRule.ordinal());
        assertOpens(tap((View) withText(page, "政策文件").getParent()), InfoListActivity.class, "title", "政策文件",
                "url", "OpennessContents?branchId=591ec3e7ceab06f905611986&columnCode=40000", "contentType", ContentType.OpennessContent.ordinal());
        assertOpens(tap((View) withText(page, "公开年报").getParent()), InfoListActivity.class, "title", "公开年报",
                "url", "OpennessAnnualReports?branchId=591ec3e7ceab06f905611986", "contentType", ContentType.OpennessAnnualReport.ordinal());

        ListView news = rows(page, R.id.newsList, 4);
        List<String> newest = new ArrayList<>();
        // The expected texts alternate title and date line for the four newest records, so
        // comparing the whole list checks both order and that nothing else is shown.
        for (String title : new String[]{"林都市人民政府关于加强森林防火工作的意见", "市发展改革委召开项目调度会",
                "东风镇村务公开：第三季度收支明细", "林都市促进民营经济发展若干措施"}) {
            newest.add(title);
            newest.add(day(record("openness", "title", title)));
        }
        assertEquals(newest, texts(news));
        JSONObject first = record("openness", "title", newest.get(0));
        // A tap on the first row sends that record's _id with the OpennessContent type.
        assertOpens(tapRow(news, 0), ContentDetailActivity.class, "ContentId", first.getString("_id"),
                "ContentType", ContentType.OpennessContent.ordinal());
    }

    @Test
    public void cityPagesListsTilesAndNews() {
        View page = subTab("市情概况", CityFragment.class).getView();
        assertOpens(tap((View) withText(page, "市域概况").getParent()), ContentDetailActivity.class,
                "ContentId", "5923cc4bceab06b248611981", "title", "市域概况", "ContentType", ContentType.Content.ordinal());
        ((ViewPager) page.findViewById(R.id.topvp)).setCurrentItem(1, false); // the 2nd page holds entries 5-7
        assertOpens(tap((View) withText(page, "历史沿革").getParent()), ContentDetailActivity.class,
                "ContentId", "5923cc98ceab06de4961197f", "title", "历史沿革");
        // The food entry, found on the second pager page, opens a channel list, not a single
        // detail.
        assertOpens(tap((View) withText(page, "吃").getParent()), InfoListActivity.class,
                "url", "Contents?channelId=592528f5ceab06166661197f", "title", "吃", "contentType", ContentType.Content.ordinal());
        // This entry opens the picture grid screen, unlike the neighbouring entries, which open
        // lists.
        assertOpens(tap(withText(page, "美丽林都")), ImgRecyclerActivity.class,
                "url", "Contents?channelId=5938a6c8ceab067278611981", "title", "美丽林都", "contentType", ContentType.Content.ordinal());
        assertOpens(tap(withText(page, "数字林都")), InfoListActivity.class,
                "url", "Contents?channelId=59b8a3f35a8e2bb408000000", "title", "数字林都", "contentType", ContentType.Vod.ordinal());
        assertOpens(tap(withText(page, "品牌林都")), InfoListActivity.class, "url", "Contents?channelId=5938a6c8ceab06727861197f", "title", "品牌林都");
        assertOpens(tap(withText(page, "红色林都")), InfoListActivity.class, "url", "Contents?channelId=609b85ea2fdc8eac0a000029", "title", "红色林都");

        ListView news = rows(page, R.id.newsList, 4), news2 = rows(page, R.id.newsList2, 4);
        // Each list holds exactly four items, so more data on the server must not add rows here.
        assertEquals(4, news.getCount());
        assertEquals(4, news2.getCount());
        JSONObject first = record("contents", "title", "林都市第一季度经济运行情况");
        // The first row's first two texts are its title and its date line.
        assertEquals(Arrays.asList(first.getString("title"), day(first)), texts(news).subList(0, 2));
        assertServerPicture(news.getChildAt(0).findViewById(R.id.thumb));
        assertOpens(tapRow(news, 0), ContentDetailActivity.class, "ContentId", first.getString("_id"), "title", first.getString("title"));
        JSONObject second = record("contents", "title", "林都市创建文明城市工作推进会");
        assertEquals(Arrays.asList(second.getString("title"), day(second)), texts(news2).subList(0, 2));
        assertOpens(tapRow(news2, 0), ContentDetailActivity.class, "ContentId", second.getString("_id"));
    }

    @Test
    public void newsBannersNoticesAndNews() {
        NewsFragment fragment = subTab("新闻动态", NewsFragment.class);
        View page = fragment.getView();
        ViewPager top = page.findViewById(R.id.topvp), mid = page.findViewById(R.id.midvp);
        // Both pagers fill asynchronously; the test waits until each has at least one page.
        waitUntil(() -> top.getAdapter().getCount() > 0 && mid.getAdapter().getCount() > 0);
        assertEquals(3, top.getAdapter().getCount()); // the picture news that have a picture
        assertNotNull(withText(top, "林都春色：森林公园杜鹃花盛开"));
        // The notices are compared in full below, so their order and count of three are fixed.
        ListView notices = rows(page, R.id.noticeList, 3), news = rows(page, R.id.newsList, 3), news2 = rows(page, R.id.newsList2, 3);
        assertEquals(Arrays.asList("关于做好冬季安全生产工作的通知", "关于元旦假期安排的通知", "林都市停水停电公告"), texts(notices));
        assertEquals("市政府召开第十二次常务会议", texts(news2).get(0));

        assertServerPicture(((View) withText(top, "林都春色：森林公园杜鹃花盛开").getParent()).findViewById(R.id.item_image));
        int shown = top.getCurrentItem();
        // Idling the main looper for 5 s moves the banner forward one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the banner turns every 5 s
        // The banner wraps around: from page 2 of 3 it goes to (2 + 1) % 3 = 0.
        assertEquals((shown + 1) % 3, top.getCurrentItem());
        // The titles are listed in banner page order, so the current index picks the record for
        // the page now shown.
        String[] pictures = {"林都春色：森林公园杜鹃花盛开", "森林防火应急演练在北山举行", "林都群众文化节开幕"};
        JSONObject current = record("contents", "title", pictures[top.getCurrentItem()]);
        assertOpens(tap((View) withText(top, current.getString("title")).getParent()), ContentDetailActivity.class,
                "ContentId", current.getString("_id"), "ContentType", ContentType.Content.ordinal());
        mid.setCurrentItem(1, false);
        // The advert opens in an outside viewer through a VIEW intent carrying its URL.
        Intent advert = tap(mid.getChildAt(0));
        assertEquals(Intent.ACTION_VIEW, advert.getAction());
        assertEquals("https://www.example.org/ldez/topic2.html", advert.getDataString());

        assertOpens(tapRow(notices, 2), ContentDetailActivity.class, "ContentId", record("contents", "title", "林都市停水停电公告").getString("_id"));
        JSONObject linked = record("contents", "title", "林都市入选全国森林城市名单");
        // Only this row's own texts are read, giving its title and date line.
        assertEquals(Arrays.asList(linked.getString("title"), day(linked)), texts(news.getChildAt(1)));
        // A record with link_url opens the web page screen with that link and a generic title, not
        // the content detail.
        assertOpens(tapRow(news, 1), ContentWebUrlDetailActivity.class, "linkUrl", linked.getString("link_url"), "title", "内容详情");
    }

    @Test
    public void interactionTilesAndTheNewestLetters() {
        View page = subTab("互动交流", InteractionFragment.class).getView();
        // The mailbox and consulting tiles open the same list URL with different productId values
        // and the Supervision type.
        assertOpens(tap(withText(page, "市长信箱")), InfoListActivity.class, "url", "Supervisions?productId=2",
                "title", "市长信箱", "contentType", ContentType.Supervision.ordinal());
        assertOpens(tap(withText(page, "政务咨询")), InfoListActivity.class, "url", "Supervisions?productId=0",
                "title", "政务咨询", "contentType", ContentType.Supervision.ordinal());
        assertOpens(tap(withText(page, "网站访谈")), InfoListActivity.class, "url", "InteractionLives",
                "title", "网站访谈", "contentType", ContentType.InLive.ordinal());
        assertOpens(tap(withText(page, "征集留言")), InfoListActivity.class, "url", "InteractionColls",
                "title", "征集留言", "contentType", ContentType.InCollect.ordinal());

        ListView letters = rows(page, R.id.newsList, 4);
        assertEquals(4, letters.getCount());
        assertTrue(texts(letters).contains("北山路夜间施工噪音扰民"));
        assertTrue(!texts(letters).contains("建议增设社区便民菜市场")); // not shared
        // The first row's first text is the letter's subject, which is used to find its record.
        String subject = texts(letters.getChildAt(0)).get(0);
        JSONObject letter = record("supervisions", "subject", subject);
        // The letter screen receives both the record's _id and its subject.
        assertOpens(tapRow(letters, 0), SupervisionDetailActivity.class, "ContentId", letter.getString("_id"), "subject", subject);
    }

    @Test
    public void serviceTabLoadsThePageAndSendsItsLinksOn() throws Exception {
        View page = bottomTab("便民服务", ServiceWebFragment.class).getView();
        assertTrue(texts(page).contains("便民服务·我帮你"));
        WebView web = page.findViewById(R.id.content);
        // The page URL is built from Config.SERVER, while the expected link targets below use
        // server.base().
        String index = Config.SERVER + "Content/bmfw/index.html";
        assertEquals(index, shadowOf(web).getLastLoadedUrl());
        List<String> links = new ArrayList<>();
        // The index page is fetched over HTTP and its href values are collected in document order,
        // so links 0 to 2 follow the page's order.
        try (InputStream in = new URL(index).openStream()) {
            Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            while (m.find()) links.add(m.group(1));
        }
        assertEquals(3, links.size());
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Each link must be handled by the app, which means shouldOverrideUrlLoading returns true,
        // and must start an intent instead of loading in place.
        assertTrue(client.shouldOverrideUrlLoading(web, request(links.get(0))));
        // The first link opens the web page screen on its absolute address under the server base.
        assertOpens(nextStarted(), ContentWebUrlDetailActivity.class, "linkUrl", server.base() + "Content/bmfw/guide.html");
        assertTrue(client.shouldOverrideUrlLoading(web, request(links.get(1))));
        // The second link becomes a VIEW intent on a tel: URI.
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:04708200000", call.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, request(links.get(2))));
        // The third link is sent on as an smsto: URI.
        assertEquals("smsto:12345", nextStarted().getDataString());
    }

    /** What the WebView hands its client when a link of the page is tapped. */
    private static WebResourceRequest request(String url) {
        // A dynamic proxy stands in for the interface: getUrl returns the parsed URI, methods
        // returning boolean return false, and all others return null. The client under test can
        // therefore only rely on the URL.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : method.getReturnType() == boolean.class ? false : null);
    }

    @Test
    public void topicTabListsAdvertImagesAndOpensTheirTarget() {
        RecyclerView list = bottomTab("主题活动", TopicFragment.class).getView().findViewById(R.id.recyclerView);
        // The topic list shows three advert rows.
        waitUntil(() -> list.getChildCount() == 3);
        assertServerPicture(list.getChildAt(0).findViewById(R.id.item_image));
        Intent open = tap(list.getChildAt(1));
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Tapping the second row opens that advert's target_url in a VIEW intent.
        assertEquals(record("adverts", "title", "创建全国文明城市").getString("target_url"), open.getDataString());
    }
}
