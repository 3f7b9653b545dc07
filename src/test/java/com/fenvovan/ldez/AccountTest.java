/*
 * Drives the account features end to end under Robolectric, with the app pointed at the local
 * server that AppTest starts. Most tests log in through myPage and then open screens as a user
 * would: they tap a view, take the Intent it started with nextStarted, and build that activity
 * from it with setup. Server replies arrive on other threads, so each check that depends on one
 * waits with waitUntil. Tests that change the shared server data either use names made unique with
 * System.nanoTime or restore the record afterwards, because later tests read the same data.
 */
package com.fenvovan.ldez;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvovan.ldez.activities.ContentDetailActivity;
import com.fenvovan.ldez.activities.HomeActivity;
import com.fenvovan.ldez.activities.InfoListActivity;
import com.fenvovan.ldez.activities.MyActivity;
import com.fenvovan.ldez.activities.MyFavorListActivity;
import com.fenvovan.ldez.activities.ProfileEditActivity;
import com.fenvovan.ldez.activities.RegisterActivity1;
import com.fenvovan.ldez.activities.ResourceDetailActivity;
import com.fenvovan.ldez.activities.SettingActivity;
import com.fenvovan.ldez.activities.ShareActivity;
import com.fenvovan.ldez.activities.SupervisionCreateActivity;
import com.fenvovan.ldez.activities.SupervisionDetailActivity;
import com.fenvovan.ldez.application.CustomApplication;
import com.fenvovan.ldez.fragments.LoginFragmnt;
import com.fenvovan.ldez.fragments.MyFragment;
import com.fenvovan.ldez.model.ContentType;
import com.fenvovan.ldez.model.MyFavor;
import com.fenvovan.ldez.model.User;
import com.fenvovan.ldez.utils.CacheUtil;
import com.fenvovan.ldez.utils.Config;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, 我的, profile and logout, write a letter, favourites, settings, share. */
public class AccountTest extends AppTest {

    /**
     * The running application, cast so the app's current-user accessor can be reached.
     */
    private static CustomApplication app() {
        return (CustomApplication) RuntimeEnvironment.getApplication();
    }

    /** Taps the 我的 page's view: the Intent it starts. */
    private static Intent openIntent(HomeActivity home, int id) {
        // Needs the 我的 fragment in the container, as myPage leaves it. nextStarted removes the
        // Intent from the queue, so a later call sees the next one.
        tab(home).getView().findViewById(id).performClick();
        return nextStarted();
    }

    /** Taps the 我的 page's view and builds the screen it starts. */
    private static <T extends Activity> T open(HomeActivity home, int id, Class<T> screen) {
        Intent intent = openIntent(home, id);
        // Checks that the tap targeted the expected class before building it; passing the Intent
        // keeps its extras.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String dialogText(String tag) {
        // Returns an empty string until a dialog exists, so waitUntil can poll before the reply
        // arrives. Dialog views are found by the tags title, content and confirm.
        return ShadowDialog.getLatestDialog() == null ? "" : String.valueOf(((TextView) dialog().findViewWithTag(tag)).getText());
    }

    // ---- log in ----

    @Test
    public void logInSavesTheUserOpensItsDatabaseAndShowsMyPage() {
        HomeActivity home = myPage().get();
        assertEquals("test", app().getCurrentUser().getUsername());
        // Exactly one User row is saved. The per-user database is named after the username:
        // ld_test_db must exist, and ld_null_db, the name a null username would give, must not.
        List<User> saved = Config.userDB.findAll(User.class);
        assertEquals(1, saved.size());
        assertEquals("林都网友", saved.get(0).getNickname());
        assertTrue(home.getDatabasePath("ld_test_db").exists());
        assertFalse(home.getDatabasePath("ld_null_db").exists());
        assertNotNull(withText(home, "欢迎，林都网友"));
    }

    @Test
    public void logInRefusesEmptyFieldsAndShowsTheServersMessageForAWrongPassword() {
        HomeActivity home = loginScreen().get();
        // An empty password is refused on the device, with a toast and no dialog.
        logIn(home, "test", "");
        assertEquals("请将信息填写完整。。。", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // A wrong password reaches the server, whose message shows in the dialog; the user stays
        // unset and the login tab stays.
        logIn(home, "test", "000000");
        waitUntil(() -> dialogText("content").equals("用户名或密码错误"));
        assertNull(app().getCurrentUser());
        assertTrue(tab(home) instanceof LoginFragmnt);
    }

    // ---- register ----

    @Test
    public void registerCreatesAnAccountThatCanThenLogIn() {
        HomeActivity home = loginScreen().get();
        tab(home).getView().findViewById(R.id.registerButton).performClick();
        Intent intent = nextStarted();
        assertEquals(RegisterActivity1.class.getName(), intent.getComponent().getClassName());
        RegisterActivity1 register = Robolectric.buildActivity(RegisterActivity1.class, intent).setup().get();
        // nanoTime keeps the username unique, since each run adds an account to the shared data.
        String name = "u" + System.nanoTime();
        String[] fields = {name, "pw1", "新网友", "王五", "13700000000", "w@example.org"};
        int[] ids = {R.id.userName, R.id.password, R.id.nickname, R.id.name, R.id.mobile, R.id.email};
        // fields and ids are paired by index.
        for (int i = 0; i < ids.length; i++) ((EditText) register.findViewById(ids[i])).setText(fields[i]);
        ((MaterialSpinner) register.findViewById(R.id.sex)).setSelectedIndex(2);
        register.findViewById(R.id.submit).performClick();
        // The screen finishes once the server has accepted the account.
        waitUntil(register::isFinishing);
        // The new account is the last entry of accounts, and spinner index 2 was stored as gender
        // 2.
        JSONObject account = server.data().getJSONArray("accounts").getJSONObject(server.data().getJSONArray("accounts").size() - 1);
        assertEquals(name, account.getString("username"));
        assertEquals(2, account.getIntValue("gender"));

        // Logs in on the same HomeActivity, whose login tab is still shown.
        logIn(home, name, "pw1");
        waitUntil(() -> tab(home) instanceof MyFragment && tab(home).getView() != null);
        assertEquals("王五", app().getCurrentUser().getName());
        assertNotNull(withText(home, "欢迎，新网友"));
    }

    @Test
    public void registerRefusesEmptyFields() {
        RegisterActivity1 register = Robolectric.buildActivity(RegisterActivity1.class).setup().get();
        ((EditText) register.findViewById(R.id.userName)).setText("someone");
        // One empty field is enough to stop the submit: the toast shows and the screen stays open.
        register.findViewById(R.id.submit).performClick();
        assertEquals("请将信息填写完整。。。", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
    }

    // ---- 我的 page ----

    @Test
    public void myPageEntriesOpenTheirScreensAndMyLettersListsThisAccountsLetters() {
        HomeActivity home = myPage().get();
        // ids and screens are paired by index. Two entries open MyActivity and two open
        // SupervisionCreateActivity, told apart only by productId: 0 for xiexin and 2 for szxx.
        int[] ids = {R.id.name, R.id.avatar, R.id.setting, R.id.xiexin, R.id.szxx, R.id.myFavor};
        Class<?>[] screens = {MyActivity.class, MyActivity.class, SettingActivity.class, SupervisionCreateActivity.class,
                SupervisionCreateActivity.class, MyFavorListActivity.class};
        for (int i = 0; i < ids.length; i++) {
            Intent intent = openIntent(home, ids[i]);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            if (ids[i] == R.id.szxx) assertEquals(2, intent.getIntExtra("productId", -1));
            if (ids[i] == R.id.xiexin) assertEquals(0, intent.getIntExtra("productId", -1));
        }

        InfoListActivity letters = open(home, R.id.myMessage, InfoListActivity.class);
        // Waits for one known subject, then checks that letters of other accounts are absent.
        waitUntil(() -> withText(letters, "建议增设社区便民菜市场") != null);
        List<String> shown = texts(letters);
        assertTrue(shown.contains("林都一中何时开始冬季招生报名"));
        assertFalse(shown.contains("咨询林都市公积金提取流程")); // lisi's
        assertFalse(shown.contains("北山路夜间施工噪音扰民"));
    }

    // ---- profile and logout ----

    @Test
    public void profileShowsTheUserAndAnEditIsSentAndShown() {
        HomeActivity home = myPage().get();
        MyActivity my = open(home, R.id.name, MyActivity.class);
        assertTrue(texts(my).containsAll(Arrays.asList("张三", "林都网友", "男", "13800000000", "test@example.org")));

        // The first account is the logged-in one. The clone is put back in finally so later tests
        // see the original profile; putAll restores old values but would keep any key the edit
        // adds.
        JSONObject account = server.data().getJSONArray("accounts").getJSONObject(0);
        JSONObject before = (JSONObject) account.clone();
        try {
            my.findViewById(R.id.editButton).performClick();
            // The edit screen is started for a result, so it is taken from the for-result queue.
            Intent editIntent = shadowOf(my).getNextStartedActivityForResult().intent;
            ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class, editIntent).setup().get();
            assertEquals("张三", ((EditText) edit.findViewById(R.id.name)).getText().toString());
            ((EditText) edit.findViewById(R.id.name)).setText("张三丰");
            ((MaterialSpinner) edit.findViewById(R.id.sex)).setSelectedIndex(2);
            edit.findViewById(R.id.submit).performClick();
            waitUntil(edit::isFinishing);
            assertEquals("张三丰", account.getString("name"));
            assertEquals(2, account.getIntValue("gender"));

            // Delivering RESULT_OK is what makes MyActivity show the new name and gender.
            shadowOf(my).receiveResult(editIntent, Activity.RESULT_OK, null);
            assertNotNull(withText(my, "张三丰"));
            assertNotNull(withText(my, "女"));
        } finally {
            account.putAll(before);
        }
    }

    @Test
    public void logoutForgetsTheUserAndReturnsToTheLoginTab() {
        ActivityController<HomeActivity> home = myPage();
        MyActivity my = open(home.get(), R.id.name, MyActivity.class);
        // Logout asks for confirmation first.
        my.findViewById(R.id.logout).performClick();
        dialog().findViewWithTag("confirm").performClick();
        assertNull(app().getCurrentUser());
        // Logout leaves Config.db null and deletes the saved User rows.
        assertNull(Config.db);
        assertTrue(Config.userDB.findAll(User.class).isEmpty());
        Intent back = nextStarted();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        // A default of true makes the check fail if the extra is missing.
        assertFalse(back.getBooleanExtra("login", true));
        assertTrue(my.isFinishing());

        home.newIntent(back); // singleTask
        waitUntil(() -> tab(home.get()) instanceof LoginFragmnt);
    }

    // ---- write a letter ----

    @Test
    public void aLetterIsSubmittedStoredAndFoundByItsCode() {
        // Emptying the static department and question lists forces this visit to load them from
        // the server.
        Config.siteBranches.clear(); // a fresh start of the app
        Config.questions.clear();
        HomeActivity home = myPage().get();
        SupervisionCreateActivity create = open(home, R.id.xiexin, SupervisionCreateActivity.class);
        MaterialSpinner departments = create.findViewById(R.id.depart_spinner), types = create.findViewById(R.id.questionType);
        // The types spinner filling up shows that the reply has been handled.
        waitUntil(() -> types.getItems() != null && !types.getItems().isEmpty());
        assertTrue(departments.getItems().contains("市教育局"));
        assertEquals(Arrays.asList("咨询", "投诉", "建议"), types.getItems());
        assertEquals("张三", ((EditText) create.findViewById(R.id.name)).getText().toString());

        create.findViewById(R.id.agree).performClick();
        assertTrue(texts(dialog()).toString().contains("写信须知"));
        assertTrue(texts(dialog()).toString().contains("属地管理"));
        // Dismissed so that the next latest dialog is the submit result.
        ShadowDialog.getLatestDialog().dismiss();

        // Looked up by name, so the department's position in the list doesn't matter.
        int department = departments.getItems().indexOf("市教育局");
        departments.setSelectedIndex(department);
        types.setSelectedIndex(2);
        // nanoTime makes the subject unique so the search below finds this letter; if several
        // matched, the last would win.
        String subject = "学校门口的路灯坏了" + System.nanoTime();
        ((EditText) create.findViewById(R.id.subject)).setText(subject);
        ((EditText) create.findViewById(R.id.content)).setText("请尽快修理。");
        create.findViewById(R.id.submit).performClick();
        waitUntil(() -> dialogText("title").equals("提交成功"));
        JSONObject letter = null;
        for (Object o : server.data().getJSONArray("supervisions"))
            if (subject.equals(((JSONObject) o).getString("subject"))) letter = (JSONObject) o;
        assertNotNull(letter);
        // The letter must carry the ids expected for this account, the chosen department and type
        // index 2, plus product id 0 from the xiexin entry.
        assertEquals("5f0700000000000000000001", letter.getString("account_id"));
        assertEquals("5f0400000000000000000002", letter.getString("branch_id"));
        assertEquals("5f0600000000000000000003", letter.getString("question"));
        assertEquals(0, letter.getIntValue("product_id"));
        // Phone and email are prefilled and must be sent as shown.
        assertEquals(((EditText) create.findViewById(R.id.phone)).getText().toString(), letter.getString("phone"));
        assertEquals(((EditText) create.findViewById(R.id.email)).getText().toString(), letter.getString("email"));
        assertEquals("提交成功，查询码：" + letter.getString("code"), dialogText("content"));
        dialog().findViewWithTag("confirm").performClick();

        // The title button opens the lookup dialog, whose code field takes the query code.
        create.findViewById(R.id.title_operation1).performClick();
        ((EditText) dialog().findViewById(R.id.code)).setText(letter.getString("code"));
        dialog().findViewWithTag("confirm").performClick();
        // peek leaves the Intent queued for nextStarted below, while the lookup waits for the
        // server.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent detail = nextStarted();
        assertEquals(SupervisionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(letter.getString("_id"), detail.getStringExtra("ContentId"));
        assertEquals(subject, detail.getStringExtra("subject"));
    }

    @Test
    public void aLetterIsRefusedToAGuestAndWithAnEmptyField() {
        // Built without logging in and with productId 2, which hides the department row;
        // submitting only shows the login toast.
        SupervisionCreateActivity guest = Robolectric.buildActivity(SupervisionCreateActivity.class,
                new Intent(app(), SupervisionCreateActivity.class).putExtra("productId", 2)).setup().get();
        assertEquals(View.GONE, guest.findViewById(R.id.departView).getVisibility());
        guest.findViewById(R.id.submit).performClick();
        assertEquals("登录后才能写信,请先登录！", ShadowToast.getTextOfLatestToast());

        SupervisionCreateActivity create = open(myPage().get(), R.id.szxx, SupervisionCreateActivity.class);
        MaterialSpinner types = create.findViewById(R.id.questionType);
        waitUntil(() -> types.getItems() != null && !types.getItems().isEmpty());
        ((EditText) create.findViewById(R.id.content)).setText("没有标题的信");
        // The latest dialog is kept so that its sameness after submit shows no new dialog opened
        // for the incomplete letter.
        Dialog login = ShadowDialog.getLatestDialog();
        create.findViewById(R.id.submit).performClick();
        assertEquals("请将信息填写完整!", ShadowToast.getTextOfLatestToast());
        assertSame(login, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aSecondVisitListsTheSameDepartmentsAndQuestionTypes() {
        Config.siteBranches.clear(); // a fresh start of the app; the second visit reads what the first stored
        Config.questions.clear();
        // Both visits must show the same three types and four departments, with the same
        // department first.
        for (int visit = 0; visit < 2; visit++) {
            SupervisionCreateActivity create = Robolectric.buildActivity(SupervisionCreateActivity.class).setup().get();
            MaterialSpinner departments = create.findViewById(R.id.depart_spinner), types = create.findViewById(R.id.questionType);
            waitUntil(() -> types.getItems() != null && !types.getItems().isEmpty());
            assertEquals(Arrays.asList("咨询", "投诉", "建议"), types.getItems());
            assertEquals("市人民政府办公室", departments.getItems().get(0));
            assertEquals(4, departments.getItems().size());
        }
    }

    // ---- favourites ----

    @Test
    public void favouritesListOpenTheirScreensAndOneIsDeleted() {
        HomeActivity home = myPage().get();
        // Opened directly with the extras the screen reads: a content id and the ordinal of
        // ContentType.Content.
        ContentDetailActivity content = Robolectric.buildActivity(ContentDetailActivity.class, new Intent(app(), ContentDetailActivity.class)
                .putExtra("ContentId", "5f0200000000000000000002").putExtra("ContentType", ContentType.Content.ordinal())).setup().get();
        // The 添加收藏 text appears once the detail has loaded; tapping it adds the favourite.
        waitUntil(() -> withText(content, "添加收藏") != null);
        withText(content, "添加收藏").performClick();
        ResourceDetailActivity resource = Robolectric.buildActivity(ResourceDetailActivity.class, new Intent(app(), ResourceDetailActivity.class)
                .putExtra("ContentId", "5f0b00000000000000000003")).setup().get();
        waitUntil(() -> withText(resource, "林都商业街临街商铺出租") != null);
        resource.findViewById(R.id.favor).performClick();

        MyFavorListActivity favours = open(home, R.id.myFavor, MyFavorListActivity.class);
        ListView list = ((PullToRefreshListView) favours.findViewById(R.id.list_view)).getRefreshableView();
        // Child views include list headers; this waits for more than two of them.
        waitUntil(() -> list.getChildCount() > 2);
        List<String> shown = texts(list);
        assertTrue(shown.contains("森林防火应急演练在北山举行"));
        assertTrue(shown.contains("林都商业街临街商铺出租"));

        // Item positions are offset by the header count, with the content favourite expected first
        // and the resource second.
        int header = list.getHeaderViewsCount();
        Class<?>[] screens = {ContentDetailActivity.class, ResourceDetailActivity.class};
        String[] ids = {"5f0200000000000000000002", "5f0b00000000000000000003"};
        for (int i = 0; i < 2; i++) {
            list.performItemClick(list.getChildAt(header + i), header + i, 0);
            Intent intent = nextStarted();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(ids[i], intent.getStringExtra("ContentId"));
        }

        // 删除 switches the rows to delete mode. waitUntil(() -> true) runs only its final idle,
        // handling posted work once.
        withText(favours, "删除").performClick();
        waitUntil(() -> true);
        list.getChildAt(header).findViewById(R.id.delete).performClick();
        waitUntil(() -> true);
        // Config.db must now hold one favourite, the resource, and the deleted row must be gone
        // from the list.
        List<MyFavor> left = Config.db.findAll(MyFavor.class);
        assertEquals(1, left.size());
        assertEquals("林都商业街临街商铺出租", left.get(0).getSubject());
        assertFalse(texts(list).contains("森林防火应急演练在北山举行"));
    }

    // ---- settings, share ----

    @Test
    public void settingsShowTheCacheSizeAndShareOpensTheShareScreen() throws Exception {
        HomeActivity home = myPage().get();
        // Clears all three cache locations so only the 2048-byte file counts, which is 2.0KB in
        // the form Utils.getFileLength gives.
        CacheUtil.clearAllCache(home); // pictures cached by earlier tests
        Files.write(new File(home.getCacheDir(), "page.tmp").toPath(), new byte[2048]);
        SettingActivity settings = open(home, R.id.setting, SettingActivity.class);
        waitUntil(() -> withText(settings, "2.0KB") != null);
        settings.findViewById(R.id.share).performClick();
        assertEquals(ShareActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void shareShowsTheQrPictureAndSendsTheDownloadLink() {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        ImageView qr = share.findViewById(R.id.imageView);
        // The QR image must come from the qr_code drawable.
        assertEquals(R.drawable.qr_code, shadowOf(qr.getDrawable()).getCreatedFromResId());
        withText(share, "分享").performClick();
        Intent chooser = nextStarted();
        // The share tap starts a chooser wrapping an ACTION_SEND, whose text must end with the
        // server's download link; endsWith allows text before it.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(server.base() + "Content/download/latest.html"));
    }
}
