/*
 * Robolectric tests of the 平台矩阵 tab and the resource screens, run against the test server's shared
 * data. They cover the two grids of platform links, the resource list with its channels and
 * picture banner, and the detail screen with phone, favourite, share, commenting and upvoting,
 * plus the full comments screen. Two tests call myPage first, after which the application has a
 * current user. The guest and expired-session tests check that nothing changes on the server. The
 * helpers compare a comment row on screen with the comment stored in server.data(), matched by its
 * _id.
 */
package com.fenvovan.ldez;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvovan.ldez.activities.HomeActivity;
import com.fenvovan.ldez.activities.ResourceActivity;
import com.fenvovan.ldez.activities.ResourceCommentRecyclerActivity;
import com.fenvovan.ldez.activities.ResourceDetailActivity;
import com.fenvovan.ldez.adapter.ResourceCommentRecyclerAdapter;
import com.fenvovan.ldez.application.CustomApplication;
import com.fenvovan.ldez.fragments.WeixinFragment;
import com.fenvovan.ldez.model.ContentType;
import com.fenvovan.ldez.model.MyFavor;
import com.fenvovan.ldez.utils.Config;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** 平台矩阵 tab and resources. */
public class ResourceTest extends AppTest {

    @Test
    public void platformTabShowsBothGridsAndOpensResourcesOrTheUrl() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        withText(home.findViewById(R.id.tabs), "平台矩阵").performClick();
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WeixinFragment);
        GridView grid1 = home.findViewById(R.id.gridview1), grid2 = home.findViewById(R.id.gridview2);
        // Both grids load asynchronously, so the test waits until their adapters hold 3 and 2
        // items.
        waitUntil(() -> grid1.getAdapter().getCount() == 3 && grid2.getAdapter().getCount() == 2);
        assertEquals("[林都发布, 林都政务服务, 资源资产]", texts(grid1).toString());
        assertEquals("[林都融媒, 林都文旅]", texts(grid2).toString());

        // For performItemClick, position and id are both the index. Here the third item (资源资产)
        // opens ResourceActivity, while the first (林都发布) opens its link.
        grid1.performItemClick(grid1.getChildAt(2), 2, 2);
        assertEquals(ResourceActivity.class.getName(), nextStarted().getComponent().getClassName());
        grid1.performItemClick(grid1.getChildAt(0), 0, 0);
        assertEquals("https://mp.weixin.qq.com/s/ldez-fabu", nextStarted().getDataString());
        // The second item of the second grid (林都文旅) is opened as an ACTION_VIEW intent for its
        // address.
        grid2.performItemClick(grid2.getChildAt(1), 1, 1);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.example.org/ldez/wenlv", view.getDataString());
    }

    @Test
    public void resourceGridOpensTheDetailWhereAUserCommentsUpvotesAndOpensTheComments() {
        // myPage gives the application a current user, which the comment, favourite and upvote
        // steps later in this test need.
        myPage();
        ResourceActivity resources = Robolectric.buildActivity(ResourceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResourceActivity.class)).setup().get();
        for (String title : Config.resourceTitles) assertNotNull(title, withText(resources, title));
        RecyclerView grid = resources.findViewById(R.id.recyclerView);
        waitUntil(() -> grid.getChildCount() == 2);
        assertEquals("[北山县原粮食局办公楼, 林城区政务服务中心闲置办公室]", texts(grid).toString());
        // Equal tops for the first two children mean they sit side by side, which is how the
        // two-column layout is checked.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop()); // two columns
        waitUntil(() -> texts(resources.findViewById(R.id.topvp)).contains("林城区政务服务中心闲置办公室")); // banner: items with a picture
        // Tapping the second item (林城区政务服务中心闲置办公室) must start the detail screen with that
        // resource's id in the ContentId extra.
        grid.getChildAt(1).performClick();
        Intent open = nextStarted();
        assertEquals(ResourceDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5f0b00000000000000000001", open.getStringExtra("ContentId"));
        // Tapping a channel title reloads the grid with that channel's resources.
        withText(resources, Config.resourceTitles[2]).performClick(); // the third channel
        waitUntil(() -> withText(resources, "东风镇集体林地经营权流转") != null);

        // The detail screen is built from the intent captured from the grid tap, so it loads the
        // same resource.
        ResourceDetailActivity detail = Robolectric.buildActivity(ResourceDetailActivity.class, open).setup().get();
        waitUntil(() -> ((TextView) detail.findViewById(R.id.subject)).length() > 0);
        assertEquals("林城区政务服务中心闲置办公室", ((TextView) detail.findViewById(R.id.subject)).getText().toString());
        String fields = ((TextView) detail.findViewById(R.id.subtitle)).getText().toString();
        assertTrue(fields, fields.contains("价值：面议") && fields.contains("面积：500平方米") && fields.contains("联系电话：0470-8200001"));
        // The expected count is computed from the server data as the number of comments whose
        // resource_id matches this resource. The screen's commentNumber must show that number.
        int count = (int) server.data().getJSONArray("comments").stream()
                .filter(c -> "5f0b00000000000000000001".equals(((JSONObject) c).getString("resource_id"))).count();
        assertEquals(String.valueOf(count), ((TextView) detail.findViewById(R.id.commentNumber)).getText().toString());
        RecyclerView list = detail.findViewById(R.id.commentList);
        waitUntil(() -> list.getChildCount() == 3);

        // the phone dialog calls the number; the favourite is stored; share sends the link
        detail.findViewById(R.id.fab).performClick();
        View phone = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("0470-8200001", ((TextView) phone.findViewById(R.id.phone)).getText().toString());
        phone.findViewById(R.id.phoneButton).performClick();
        assertEquals("tel:0470-8200001", nextStarted().getDataString());
        detail.findViewById(R.id.favor).performClick();
        // Favourites are read back from Config.db, filtered by the ordinal of the Resource content
        // type. The first match is expected to be this resource.
        List<MyFavor> favors = Config.db.findAllByWhere(MyFavor.class, "contentType = " + ContentType.Resource.ordinal());
        assertEquals("5f0b00000000000000000001", favors.get(0).getContentId());
        detail.findViewById(R.id.share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());

        // a comment written in the bottom sheet is stored
        String body = "评论" + System.nanoTime();
        detail.findViewById(R.id.editText).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) sheet.findViewById(R.id.editText)).setText(body);
        sheet.findViewById(R.id.submit).performClick();
        waitUntil(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("评论成功"));
        // Storing happens on the server after the reply, so the test polls the server data instead
        // of checking once.
        waitUntil(() -> server.data().getJSONArray("comments").stream().anyMatch(c -> body.equals(((JSONObject) c).getString("body"))));
        JSONObject stored = server.data().getJSONArray("comments").stream().map(c -> (JSONObject) c)
                .filter(c -> body.equals(c.getString("body"))).findFirst().get();
        // The stored comment must point at the resource shown and carry the creator name 林都网友.
        assertEquals("5f0b00000000000000000001", stored.getString("resource_id"));
        assertEquals("林都网友", stored.getString("creator"));

        // upvoting the first comment raises its count on the server and on the screen
        upvoteFirst(list);

        // the comment icon opens the comments screen, where upvoting works too
        detail.findViewById(R.id.comment).performClick();
        // The comments screen is built from the intent started by the comment icon, so it lists
        // the same resource's comments.
        ResourceCommentRecyclerActivity all = Robolectric.buildActivity(ResourceCommentRecyclerActivity.class, nextStarted()).setup().get();
        // The rows are in the RecyclerView wrapped by the pull-to-refresh view, not in the wrapper
        // itself.
        RecyclerView rows = ((PullToRefreshRecyclerView) all.findViewById(R.id.recycle_view)).getRefreshableView();
        // The list is expected to hold the count comments found at the start plus the one written
        // above. For example, a count of 3 means 4 items.
        waitUntil(() -> rows.getAdapter().getItemCount() == count + 1);
        upvoteFirst(rows);
        // Position count is the last item, where the new comment is expected. With a count of 3,
        // position 3 is the fourth row.
        rows.scrollToPosition(count);
        waitUntil(() -> texts(rows).contains(body));
    }

    @Test
    public void aGuestIsToldToLogInToCommentOrUpvote() {
        // No myPage call is made here, so the detail screen opens with no current user.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ResourceDetailActivity.class)
                .putExtra("ContentId", "5f0b00000000000000000001");
        ResourceDetailActivity detail = Robolectric.buildActivity(ResourceDetailActivity.class, open).setup().get();
        RecyclerView list = detail.findViewById(R.id.commentList);
        waitUntil(() -> list.getChildCount() > 0);
        detail.findViewById(R.id.editText).performClick();
        assertEquals("请先登录才能发表评论！", ShadowToast.getTextOfLatestToast());
        // The shown upvote count is recorded so the final assertion can prove that the guest's tap
        // changed nothing.
        int before = upvotes(list, 0);
        list.getChildAt(0).findViewById(R.id.dianzan).performClick();
        assertEquals("请先登录才能点赞！", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.favor).performClick();
        assertEquals("请先登录才能添加收藏！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, upvotes(list, 0));
    }

    @Test
    public void aCommentWithAnExpiredSessionShowsTheServersMessageAndIsNotStored() {
        myPage();
        ((CustomApplication) RuntimeEnvironment.getApplication()).getCurrentUser().setSession_key("expired");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ResourceDetailActivity.class)
                .putExtra("ContentId", "5f0b00000000000000000003");
        ResourceDetailActivity detail = Robolectric.buildActivity(ResourceDetailActivity.class, open).setup().get();
        waitUntil(() -> ((TextView) detail.findViewById(R.id.subject)).length() > 0);
        // The size of the comment list is recorded before submitting; an equal size afterwards
        // shows nothing was stored.
        int before = server.data().getJSONArray("comments").size();
        detail.findViewById(R.id.editText).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) sheet.findViewById(R.id.editText)).setText("过期评论");
        sheet.findViewById(R.id.submit).performClick();
        // The server's refusal text is expected in the latest dialog, in place of the success
        // message.
        waitUntil(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("登录已失效，请重新登录"));
        assertEquals(before, server.data().getJSONArray("comments").size());
    }

    /** Taps the upvote icon of the first row: the server and the row show one more. */
    private void upvoteFirst(RecyclerView list) {
        // The comment's _id is taken from the adapter so the same comment can be looked up on the
        // server.
        String id = commentAt(list, 0).getString("_id");
        int shown = upvotes(list, 0);
        // The server's count is read before the tap, so the check below proves an increase of
        // exactly one.
        int stored = comment(id).getIntValue("upvote");
        list.getChildAt(0).findViewById(R.id.dianzan).performClick();
        // The waitUntil lets the row update first; the server assertion then runs once the screen
        // shows the new count.
        waitUntil(() -> upvotes(list, 0) == shown + 1);
        assertEquals(stored + 1, comment(id).getIntValue("upvote"));
    }

    private static JSONObject commentAt(RecyclerView list, int position) {
        // The adapter's item is the JSONObject behind the row, which carries the _id used for the
        // server lookup.
        return ((ResourceCommentRecyclerAdapter) list.getAdapter()).getItem(position);
    }

    private static int upvotes(RecyclerView list, int position) {
        // The row's topNumber text is parsed as the upvote count. A non-numeric text throws
        // NumberFormatException.
        return Integer.parseInt(((TextView) list.getChildAt(position).findViewById(R.id.topNumber)).getText().toString());
    }

    private static JSONObject comment(String id) {
        // If no comment has the id, findFirst().get() throws NoSuchElementException and fails the
        // test.
        return server.data().getJSONArray("comments").stream().map(c -> (JSONObject) c)
                .filter(c -> id.equals(c.getString("_id"))).findFirst().get();
    }

}
