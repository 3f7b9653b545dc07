/*
 * Robolectric tests of app start-up against the test server shared through AppTest's server field.
 * They cover the home screen's four tabs and the fragment each one puts in R.id.container. They
 * also cover restoring a user saved in Config.userDB when the application is created again, and
 * the version check, which either shows an update dialog that leads to a DownloadManager request
 * or shows nothing. The home screen fills from asynchronous server answers, so the checks poll
 * with waitUntil instead of asserting at once.
 */
package com.fenvovan.ldez;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.view.View;

import com.fenvovan.ldez.activities.HomeActivity;
import com.fenvovan.ldez.application.CustomApplication;
import com.fenvovan.ldez.fragments.HomeFragment;
import com.fenvovan.ldez.fragments.WeixinFragment;
import com.fenvovan.ldez.model.User;
import com.fenvovan.ldez.utils.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch and version check. */
public class LaunchTest extends AppTest {

    @Test
    public void launchShowsFourTabsAndTappingOneShowsItsFragment() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View tabs = home.findViewById(R.id.tabs);
        // Titles are searched only inside the tab bar view, so the same words elsewhere on the
        // screen cannot satisfy the check.
        for (String title : new String[]{"林都e", "便民服务", "平台矩阵", "主题活动"}) assertNotNull(title, withText(tabs, title));
        // The first fragment is placed after setup, so the test waits for HomeFragment before
        // looking at its lists.
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        // the 林都e tab's lists fill from the server: 政务公开's newest openness content
        waitUntil(() -> texts(home).contains("林都市人民政府关于加强森林防火工作的意见"));

        // Switching tabs replaces the fragment in the same container, which is why the same
        // instanceof check sees the swap to WeixinFragment.
        withText(tabs, "平台矩阵").performClick();
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WeixinFragment);

        // back on 林都e: HomeFragment again with its five sub-tabs, filled from the server
        withText(tabs, "林都e").performClick();
        waitUntil(() -> withText(home, "办事服务") != null);
        // Each title in Config.homeTitle must appear somewhere in the activity once HomeFragment
        // is back.
        for (String title : Config.homeTitle) assertNotNull(title, withText(home, title));
        waitUntil(() -> texts(home).contains("林都市人民政府关于加强森林防火工作的意见"));
    }

    @Test
    public void aUserSavedByAnEarlierLoginIsRestored() {
        User user = new User();
        user.setUsername("test");
        user.setNickname("林都网友");
        // The user must be saved before onCreate runs, because the restart reads it from this
        // database.
        Config.userDB.save(user);
        CustomApplication app = (CustomApplication) RuntimeEnvironment.getApplication();
        app.onCreate(); // the next start of the app
        assertEquals("林都网友", app.getCurrentUser().getNickname());
        // onCreate is expected to leave Config.db set up as well as restoring the user.
        assertNotNull(Config.db);
    }

    @Test
    public void aHigherVersionShowsTheDialogAndItsDownloadStarts() {
        // Raising the server's versionCode to 2 puts it above the app's version, so the check
        // offers an update. Because the server data is shared by every test, the finally block
        // puts 1 back.
        server.data().getJSONObject("version").put("versionCode", 2);
        try {
            // The storage permission is granted before the activity starts, so the test does not
            // depend on a permission prompt.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(texts(dialog).toString().contains("发现新版本"));
            withText(dialog, "下载").performClick();
            DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
            assertEquals(server.base() + "Api/download", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        } finally {
            server.data().getJSONObject("version").put("versionCode", 1);
        }
    }

    @Test
    public void anEqualVersionShowsNothing() throws Exception {
        // This records how many answers latest.json has had before this launch, so the wait below
        // reacts only to the answer caused by this launch and not to earlier tests.
        int answered = server.answered("content/download/latest.json");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitUntil(() -> server.answered("content/download/latest.json") > answered);
        Thread.sleep(100); // the answer reaches the app's callback
        waitUntil(() -> true);
        // With equal versions no dialog of any kind is expected to exist.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
