/*
 * Robolectric tests that drive the channel list, leader detail, branch openness and picture
 * screens, and check the visible text and the Intent that each tap starts. Each test builds an
 * activity from an Intent, uses waitUntil to wait for the asynchronous answers, taps rows through
 * tapRow and then reads the next started Intent. The openness tests compare shown rows with
 * titles, which filters and sorts server.data(), so the expected rows come from the fixture rather
 * than being written out. Config's branch lists and column map are static and shared across tests,
 * so freshBranchLists resets them before each test. awaitListAnswer waits for one list answer
 * before the next step, so a late answer cannot replace newer rows.
 */
package com.fenvovan.ldez;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.fenvovan.ldez.activities.BranchOpennessActivity;
import com.fenvovan.ldez.activities.ContentDetailActivity;
import com.fenvovan.ldez.activities.ContentWebDetailActivity;
import com.fenvovan.ldez.activities.EnjoyListActivity;
import com.fenvovan.ldez.activities.LeaderDetailActivity;
import com.fenvovan.ldez.activities.WeChatPicDetailActivity;
import com.fenvovan.ldez.model.ContentType;
import com.fenvovan.ldez.utils.Config;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Channel list, leader, branch openness (city and country, fixed branch and picker), picture page. */
public class HostScreensTest extends AppTest {
    /**
     * These ids are passed as the branchId extra and matched against branch_id in titles; the
     * trailing comments give the name each branch shows on screen.
     */
    private static final String OFFICE = "591ec3e7ceab06f905611986"; // 市人民政府办公室 (city unit)
    private static final String DEV = "5f0400000000000000000001"; // 市发展和改革委员会 (city unit)
    private static final String TOWN = "5f0400000000000000000006"; // 东风镇 (town of 林城区)

    /** A fresh start of the app: the branch lists are not loaded yet. */
    @Before
    public void freshBranchLists() {
        // These Config collections are static, so branches loaded by an earlier test would
        // otherwise still be there; clearing them makes every test load the branch lists again.
        Config.siteBranches.clear();
        Config.countryBranches.clear();
        // Only DEV's entry is removed because the switching test stores an empty column list for
        // it; if that entry stayed, the picker test would find no columns for DEV.
        Config.branchColumnsDict.remove(DEV);
    }

    @Test
    public void channelListShowsSubChannelsThenContentsAndOpensTheDetail() {
        // Channel 101 lists sub-channels as its rows; tapping one starts EnjoyListActivity again
        // with channelId 102, whose rows are contents.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EnjoyListActivity.class)
                .putExtra("channelId", 101).putExtra("title", "专题专栏");
        Activity top = Robolectric.buildActivity(EnjoyListActivity.class, start).setup().get();
        ListView list = list(top);
        waitUntil(() -> withText(list, "文明城市创建") != null);
        assertTrue(texts(top).containsAll(List.of("专题专栏", "文明城市创建", "乡村振兴")));

        tapRow(list, "文明城市创建");
        Intent next = nextStarted();
        assertEquals(EnjoyListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(102, next.getIntExtra("channelId", 0));

        // The second screen is built from the very Intent the tap started, so it opens with
        // exactly the extras the list put in.
        Activity channel = Robolectric.buildActivity(EnjoyListActivity.class, next).setup().get();
        ListView contents = list(channel);
        waitUntil(() -> withText(contents, "文明城市创建倡议书") != null);
        assertTrue(texts(contents).contains("文明交通从我做起"));
        tapRow(contents, "文明城市创建倡议书");
        Intent detail = nextStarted();
        assertEquals(ContentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1047", detail.getStringExtra("ContentId"));
    }

    /**
     * The tall screen qualifier lets every row, including the last, get a laid-out child view;
     * withText and tapRow only see rows that exist as views.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1200dp") // every row on screen
    public void leaderShowsProfileActivitiesAndPicturesAndTapsOpenTheRightRow() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LeaderDetailActivity.class)
                .putExtra("id", 1).putExtra("type", "市长");
        LeaderDetailActivity leader = Robolectric.buildActivity(LeaderDetailActivity.class, start).setup().get();
        ListView list = list(leader);
        waitUntil(() -> withText(list, "王林") != null);
        List<String> shown = texts(list);
        // Each text is asserted with itself as the message, so a failure names the text that is
        // missing.
        for (String text : new String[]{"市长", "联系方式:0470-8200001", "　　主持市政府全面工作。", "领导活动",
                "王市长调研森林防火工作", "王市长出席招商引资推介会", "图片集锦", "王市长检查冬季供暖", "王市长走访慰问困难群众"})
            assertTrue(text, shown.contains(text));

        // A row with a link opens ContentWebDetailActivity with the full URL from server.base(); a
        // row without a link opens ContentDetailActivity by its id, as the next tap checks.
        tapRow(list, "王市长出席招商引资推介会"); // has a link
        Intent web = nextStarted();
        assertEquals(ContentWebDetailActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.base() + "Content/news/zhaoshang.html", web.getStringExtra("linkUrl"));

        tapRow(list, "王市长走访慰问困难群众"); // the last row
        Intent detail = nextStarted();
        assertEquals(ContentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1053", detail.getStringExtra("ContentId"));

        // title_image shares the leader page: it starts a chooser, and the URL is read from the
        // Intent wrapped in its EXTRA_INTENT.
        leader.findViewById(R.id.title_image).performClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(server.base() + "Content/leader/1.html",
                share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void cityOpennessForAFixedBranchShowsItsColumnsYearsAndList() {
        // Type "1" with a branchId opens the city openness for one fixed branch, so the picker
        // stays GONE and only that branch's six column tabs are shown.
        BranchOpennessActivity screen = open("1", OFFICE);
        ListView list = list(screen);
        waitUntil(() -> withText(list, "市政府办公室党支部工作计划") != null); // first tab 党务公开
        assertTrue(texts(screen).contains("市人民政府办公室"));
        assertEquals(View.GONE, screen.findViewById(R.id.branchView).getVisibility());
        View tabs = screen.findViewById(R.id.tabs2);
        assertEquals(List.of("党务公开", "政务公开", "财务公开", "工作动态", "重要通知", "办事流程"), texts(tabs));

        withText(tabs, "政务公开").performClick();
        waitUntil(() -> withText(list, "林都市城市管理办法") != null);
        // An empty year matches every record because startsWith("") is always true, so this
        // expects all of the branch's contents in column 40000.
        assertEquals(titles(OFFICE, "40000", ""), rows(list));

        // The year is computed at run time so the year button the test taps matches the calendar
        // whenever the test runs.
        String lastYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1);
        withText(screen, lastYear).performClick(); // the year filter
        // The whole list is compared, so the wait ends only once the filtered answer has replaced
        // the unfiltered rows.
        waitUntil(() -> rows(list).equals(titles(OFFICE, "40000", lastYear)));

        // 全部 clears the year filter; the row tapped next must reappear before tapRow can find it.
        withText(screen, "全部").performClick();
        waitUntil(() -> withText(list, "林都市促进民营经济发展若干措施") != null);
        tapRow(list, "林都市促进民营经济发展若干措施");
        assertOpensOpennessDetail("5f0500000000000000000007");
    }

    @Test
    public void cityOpennessWithoutABranchShowsThePickerAndPickingLoadsTheBranch() {
        // Without a branchId the picker is visible and starts at 市直单位, whose list mixes the
        // contents of every branch, so a town's item shows up as well.
        BranchOpennessActivity screen = open("1", null);
        ListView list = list(screen);
        waitUntil(() -> withText(list, "市政府办公室党支部工作计划") != null); // 市直单位: every branch
        assertTrue(withText(list, "北山镇党委中心组学习安排") != null);
        View picker = screen.findViewById(R.id.branchView);
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertTrue(texts(picker).contains("市直单位"));

        picker.performClick();
        // popupList reads the latest popup and waits until its grid has children, because the
        // branch names load after it opens.
        AbsListView grid = popupList(R.id.gridView);
        assertTrue(texts(grid).containsAll(List.of("市直单位", "市人民政府办公室", "市发展和改革委员会", "市教育局")));
        tapRow(grid, "市发展和改革委员会");
        waitUntil(() -> withText(screen.findViewById(R.id.tabs2), "办事流程") != null);
        // Waiting on the exact titles of column 30000 proves the picked branch's first tab has
        // loaded, not just that its tabs were drawn.
        waitUntil(() -> rows(list).equals(titles(DEV, "30000", ""))); // its first tab 党务公开 has loaded
        assertTrue(texts(picker).contains("市发展和改革委员会"));

        withText(screen.findViewById(R.id.tabs2), "工作动态").performClick();
        waitUntil(() -> withText(list, "市发展改革委召开项目调度会") != null);
        tapRow(list, "市发展改革委召开项目调度会");
        assertOpensOpennessDetail("5f050000000000000000000c");
    }

    @Test
    public void cityOpennessSwitchingFromALaterTabAndYearToABranchWithoutColumnsStillLoads() {
        // An empty column list stored for DEV means the screen has no columns for that branch, yet
        // it must still load the list after the switch.
        Config.branchColumnsDict.put(DEV, new ArrayList<>()); // the server listed no columns for it
        BranchOpennessActivity screen = open("1", null);
        ListView list = list(screen);
        waitUntil(() -> withText(list, "市政府办公室党支部工作计划") != null);
        // Each step waits for its own list answer, so a slower earlier answer cannot arrive later
        // and overwrite the rows checked at the end.
        awaitListAnswer(() -> withText(screen.findViewById(R.id.tabs2), "办事流程").performClick());
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        awaitListAnswer(() -> withText(screen, year).performClick());
        screen.findViewById(R.id.branchView).performClick();
        awaitListAnswer(() -> tapRow(popupList(R.id.gridView), "市发展和改革委员会"));
        awaitListAnswer(() -> withText(screen, year).performClick());
        withText(screen, "全部").performClick();
        // After the year is cleared, exactly these two DEV contents must be shown, in this order.
        waitUntil(() -> rows(list).equals(List.of("市发展改革委召开项目调度会", "林都市发展改革委价格监测报告")));
    }

    @Test
    public void countryOpennessForAFixedBranchShowsItsColumnsYearsAndList() {
        // Type "2" is the country openness; a fixed town shows four tabs, the last being 村（居）务公开.
        BranchOpennessActivity screen = open("2", TOWN);
        View tabs = screen.findViewById(R.id.tabs2);
        // The first tab has no contents, so waiting for both four tabs and 没有数据 proves that its
        // load has finished before the tabs are read.
        waitUntil(() -> texts(tabs).size() == 4 && withText(screen, "没有数据") != null); // first tab loaded: none
        assertEquals(List.of("党务公开", "政务公开", "财务公开", "村（居）务公开"), texts(tabs));
        assertTrue(texts(screen).contains("东风镇"));
        assertEquals(View.GONE, screen.findViewById(R.id.branchView).getVisibility());

        ListView list = list(screen);
        withText(tabs, "村（居）务公开").performClick();
        // Column "12" is the town's 村（居）务公开 tab; with an empty year every one of its contents is
        // expected.
        waitUntil(() -> rows(list).equals(titles(TOWN, "12", "")));

        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        withText(screen, year).performClick();
        waitUntil(() -> rows(list).equals(titles(TOWN, "12", year)));

        withText(screen, "全部").performClick();
        waitUntil(() -> withText(list, "东风镇村务公开：集体资产清查结果") != null);
        tapRow(list, "东风镇村务公开：集体资产清查结果");
        assertOpensOpennessDetail("5f050000000000000000000f");
    }

    @Test
    public void countryOpennessWithoutABranchShowsThePickerAndPickingLoadsTheBranch() {
        // The country picker has two lists: districts on the left, and on the right the picked
        // district followed by its towns.
        BranchOpennessActivity screen = open("2", null);
        ListView list = list(screen);
        waitUntil(() -> withText(list, "北山镇党委中心组学习安排") != null); // 乡镇街道: every branch
        View picker = screen.findViewById(R.id.branchView);
        assertEquals(View.VISIBLE, picker.getVisibility());

        picker.performClick();
        AbsListView left = popupList(R.id.left);
        assertEquals(List.of("乡镇街道", "林城区", "北山县"), texts(left));
        tapRow(left, "林城区");
        AbsListView right = popupList(R.id.right);
        // The right list fills asynchronously after the district tap, so its exact contents are
        // awaited rather than read at once.
        waitUntil(() -> texts(right).equals(List.of("林城区", "东风镇", "林北街道")));
        tapRow(right, "东风镇");
        View tabs = screen.findViewById(R.id.tabs2);
        waitUntil(() -> withText(tabs, "村（居）务公开") != null);
        waitUntil(() -> rows(list).equals(titles(TOWN, "30000", ""))); // its first tab 党务公开 has loaded
        assertTrue(texts(picker).contains("东风镇"));

        withText(tabs, "村（居）务公开").performClick();
        waitUntil(() -> withText(list, "东风镇村务公开：第三季度收支明细") != null);
        tapRow(list, "东风镇村务公开：第三季度收支明细");
        assertOpensOpennessDetail("5f050000000000000000000e");
    }

    @Test
    public void countryOpennessSwitchingToATownFromALaterTabAndASecondScreenListTheFirstDistrict() {
        BranchOpennessActivity screen = open("2", null);
        ListView list = list(screen);
        waitUntil(() -> withText(list, "北山镇党委中心组学习安排") != null);
        View tabs = screen.findViewById(R.id.tabs2);
        // Picking the town stores its four columns in Config.branchColumnsDict, which is the case
        // the later switch must handle.
        pick(screen, "林城区", "东风镇"); // its four columns are now stored
        waitUntil(() -> withText(tabs, "村（居）务公开") != null);
        // Returning to 乡镇街道 brings back its six tabs, so the test can move to the later 办事流程 tab
        // and a year before switching again.
        pick(screen, "乡镇街道", "乡镇街道");
        waitUntil(() -> withText(tabs, "办事流程") != null);
        awaitListAnswer(() -> withText(tabs, "办事流程").performClick());
        awaitListAnswer(() -> withText(screen, String.valueOf(Calendar.getInstance().get(Calendar.YEAR))).performClick());
        // Switching back to the town from a later tab and a set year must still load its first
        // column 30000 with no year filter.
        pick(screen, "林城区", "东风镇");
        waitUntil(() -> rows(list).equals(titles(TOWN, "30000", "")));

        // A second screen in the same run, opened before any pick, must show only 乡镇街道 in the
        // right list, even though the first screen has already loaded town lists.
        BranchOpennessActivity second = open("2", null);
        second.findViewById(R.id.branchView).performClick();
        assertEquals(List.of("乡镇街道"), texts(popupList(R.id.right)));
    }

    @Test
    public void picturePageShowsThePictureAndItsSheetSavesAndShares() {
        // The first weixin record of the fixture supplies the extras, so the expected share text
        // and file name follow the data.
        JSONObject wx = server.data().getJSONArray("weixin").getJSONObject(0);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WeChatPicDetailActivity.class)
                .putExtra("imageUrl", wx.getString("imageUrl")).putExtra("url", wx.getString("url"))
                .putExtra("title", wx.getString("name"));
        WeChatPicDetailActivity page = Robolectric.buildActivity(WeChatPicDetailActivity.class, start).setup().get();
        View operation = page.findViewById(R.id.title_operation1);
        // title_operation1 becomes visible only once the picture has loaded, so the save and share
        // actions below have a picture to use.
        waitUntil(() -> operation.getVisibility() == View.VISIBLE); // the picture has loaded
        assertTrue(texts(page).contains("林都发布"));
        waitUntil(() -> ((ImageView) page.findViewById(R.id.imageView)).getDrawable() != null);

        operation.performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Saving reports through a toast and inserts into the content resolver; the shadow records
        // the insert statements that are checked next.
        withText(sheet, "保存二维码").performClick();
        assertEquals("图片已保存至相册", ShadowToast.getTextOfLatestToast());
        // saved through MediaStore into the gallery
        assertFalse(shadowOf(page.getContentResolver()).getInsertStatements().isEmpty());

        operation.performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享").performClick();
        // Share starts a chooser; the wrapped send Intent carries the title plus the page url as
        // text and, as the stream, a file named after the title under Config.FILE_PATH/images.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("林都发布,请关注看看吧 " + wx.getString("url"), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(new File(Config.FILE_PATH + "/images/林都发布.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    // ---- helpers ----

    private static BranchOpennessActivity open(String type, String branchId) {
        // Type "1" is the city openness and "2" the country one; branchId is added only when
        // given, so null tests the picker.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BranchOpennessActivity.class).putExtra("type", type);
        if (branchId != null) start.putExtra("branchId", branchId);
        return Robolectric.buildActivity(BranchOpennessActivity.class, start).setup().get();
    }

    /** The inner ListView of the screen's pull-to-refresh list. */
    private static ListView list(Activity activity) {
        // Rows and header views live in the ListView that PullToRefreshListView wraps, so all
        // lookups and taps go through it.
        return ((PullToRefreshListView) activity.findViewById(R.id.list_view)).getRefreshableView();
    }

    /** A list of the shown branch picker popup. */
    private static AbsListView popupList(int id) {
        // The latest popup must still be showing, so a dismissed one is never read; the wait
        // covers lists that fill after the popup opens.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        waitUntil(() -> ((AbsListView) popup.getContentView().findViewById(id)).getChildCount() > 0);
        return popup.getContentView().findViewById(id);
    }

    /** Runs the action and waits until the stand-in has answered the list request it sends, so no later answer is overtaken. */
    private static void awaitListAnswer(Runnable action) {
        // Counts the jsonlist answers before the action and waits until the count grows, meaning
        // at least one answer sent after the action has arrived.
        int answered = server.answered("api/jsonlist");
        action.run();
        waitUntil(() -> server.answered("api/jsonlist") > answered);
    }

    /** Picks a town of a district in the country branch picker. */
    private static void pick(Activity screen, String district, String town) {
        screen.findViewById(R.id.branchView).performClick();
        tapRow(popupList(R.id.left), district);
        AbsListView right = popupList(R.id.right);
        // The towns arrive after the district tap, so the town row is awaited before it is tapped.
        waitUntil(() -> withText(right, town) != null);
        tapRow(right, town);
    }

    /** Taps the row showing the text, at its position in the list (headers counted). */
    private static void tapRow(AbsListView list, String text) {
        // withText may return a nested view, so the loop climbs to the row that is a direct child
        // of the list, which performItemClick expects.
        View row = withText(list, text);
        assertNotNull(text, row);
        while (row.getParent() != list) row = (View) row.getParent();
        // The position counts header views, so on the leader screen, whose profile comes first,
        // the click still reaches the intended adapter item.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The row titles shown in an openness list. */
    private static List<String> rows(ListView list) {
        // Only laid-out children that have a subject view are counted, so headers and the
        // empty-state row are skipped; each row gives the first text under subject.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View subject = list.getChildAt(i).findViewById(R.id.subject);
            if (subject != null) out.add(texts(subject).get(0));
        }
        return out;
    }

    /** The stand-in's openness contents of the branch and column (and year, if given), newest first. */
    private static List<String> titles(String branch, String code, String year) {
        // Keeps only kind "content" records of the branch, column code and year prefix, sorted by
        // release_date descending; for example, release dates 200 and 100 give the 200 title
        // first.
        return server.data().getJSONArray("openness").toJavaList(JSONObject.class).stream()
                .filter(o -> "content".equals(o.getString("kind")) && branch.equals(o.getString("branch_id"))
                        && code.equals(o.getString("code")) && o.getString("openness_date").startsWith(year))
                .sorted((a, b) -> Long.compare(b.getLongValue("release_date"), a.getLongValue("release_date")))
                .map(o -> o.getString("title")).collect(Collectors.toList());
    }

    private static void assertOpensOpennessDetail(String id) {
        // The ContentType extra is read with default -1, so a detail Intent without it fails
        // against the OpennessContent ordinal.
        Intent detail = nextStarted();
        assertEquals(ContentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("ContentId"));
        assertEquals(ContentType.OpennessContent.ordinal(), detail.getIntExtra("ContentType", -1));
    }
}
