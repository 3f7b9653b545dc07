/*
 * Hosts the app's main screen: a four-tab bottom bar whose selection swaps one of four fragments
 * into the container view, plus a check against the server for a newer release. initData builds
 * the tabs first and then asks for the latest version only when Utils.checkPermission reports the
 * storage-write permission. The update button repeats that check without the permission test. A
 * later intent carrying a "login" extra replaces the fourth fragment with a logged-in or login
 * screen. Back presses go through a two-step exit, and every touch-down first hides the soft
 * keyboard.
 */
package com.fenvovan.ldez.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.utils.Config;
import com.fenvovan.ldez.application.CustomApplication;
import com.fenvovan.ldez.fragments.HomeFragment;
import com.fenvovan.ldez.fragments.LoginFragmnt;
import com.fenvovan.ldez.fragments.MyFragment;
import com.fenvovan.ldez.fragments.ServiceWebFragment;
import com.fenvovan.ldez.fragments.TopicFragment;
import com.fenvovan.ldez.fragments.WeixinFragment;
import com.fenvovan.ldez.model.TabEntity;
import com.fenvovan.ldez.utils.CacheUtil;
import com.fenvovan.ldez.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.SystemTool;

public class HomeActivity extends KJActivity {
    @BindView(id = R.id.icon_header)
    private ImageView icon_header;
    /**
     * Public and static, so shared by every instance; this class only ever sets it, to false, when
     * the user accepts a download.
     */
    public static boolean hasNewVersion;
    @BindView(id = R.id.tabs)
    private CommonTabLayout tabs;
    @BindView(id = R.id.container)
    private FrameLayout container;
    /**
     * Both icon arrays are index-aligned with bottomTitles: entry i of each builds tab i in
     * initTabs.
     */
    private int[] iconUnselected = {R.drawable.home1,R.drawable.service,R.drawable.wechat1,R.drawable.mine1};
    private int[] iconSelected = {R.drawable.home2,R.drawable.service2,R.drawable.wechat2,R.drawable.mine2};;
    public String[] bottomTitles = {"林都e","便民服务","平台矩阵","主题活动"};
    public String[] topTitles = {"林都e","便民服务·我帮你","平台矩阵","主题活动"};
    /**
     * Holds the tab fragments in tab order; the tab listener looks them up by position, so index i
     * must stay the fragment of tab i.
     */
    private List<SupportFragment> fragments = new ArrayList<>(bottomTitles.length);
    /**
     * True for two seconds after a first back press; exit() reads it to tell a first press from a
     * confirming second one.
     */
    private boolean isExit;
    private CustomApplication app;
    private SweetAlertDialog searchDialog;
    @BindView(id = R.id.currentFocus)
    private TextView currentFocus;


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_home);
    }

    /**
     * 初始化调用
     */
    @Override
    public void initData() {
        super.initData();
        app = (CustomApplication) getApplication();
        // Tabs are set up before any network request starts. When the permission check returns
        // false, the update check runs only from the update button.
        initTabs();
        if (Utils.checkPermission(aty, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            checkVersion();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void widgetClick(View v) {
        // Three clicks are handled: clearing the cache after a confirmation dialog, opening the
        // share screen, and a manual update check; any other id has no effect.
        switch (v.getId()) {
            case R.id.clearCache:
                new AlertDialog.Builder(this).setTitle("确定要清除缓存吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CacheUtil.clearAllCache(aty);
                                ViewInject.toast("缓存清除成功！");
                            }
                        }).setNegativeButton("取消",null).show();
                break;
            case R.id.share:
                showActivity(ShareActivity.class);
                break;
            case R.id.update:
                checkVersion();
                break;
        }
    }

    /**
     * Fragments are added before the tab data and listener are set, because onTabSelect indexes
     * this list by tab position. The loop bound of 4 matches the length of the title and icon
     * arrays used here.
     */
    private void initTabs() {
        fragments.add(new HomeFragment());
        fragments.add(new ServiceWebFragment());
        fragments.add(new WeixinFragment());
        fragments.add(new TopicFragment());
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for(int i = 0; i<4;i++){
            tabEntities.add(new TabEntity(bottomTitles[i],iconSelected[i],iconUnselected[i]));
        }
        tabs.setTabData(tabEntities);
        tabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                changeFragment(R.id.container,fragments.get(position));
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Puts the first tab's fragment into the container at start.
        changeFragment(R.id.container,fragments.get(0));
    }

    /**
     * Removing index 3 and then appending puts the new fragment back at index 3, so the list must
     * hold exactly four entries when this runs. The container is then switched straight to that
     * fragment, whichever tab is selected.
     */
    public void setLogin(boolean isLogin){
        if(isLogin){
            fragments.remove(3);
            fragments.add(new MyFragment());
            changeFragment(R.id.container,fragments.get(3));
        }else{
            fragments.remove(3);
            fragments.add(new LoginFragmnt());
            changeFragment(R.id.container,fragments.get(3));
        }
    }

    /**
     * 检查应用版本
     */
    private void checkVersion() {
        // Requests latest.json and reads only the first element of the returned array. A download
        // is offered only when its versionCode is strictly greater than the installed one: server
        // 12 against installed 11 shows the dialog, and 11 against 11 shows nothing.
        new KJHttp.Builder().url(Config.SERVER + "Content/download/latest.json").callback(new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                JSONObject object = JSON.parseArray(t).getJSONObject(0);
                int versionCode = object.getIntValue("versionCode");
                String versionName = object.getString("versionName");
                // Only the last path segment of appName is kept, so "files/app" becomes "app.apk",
                // the name of the file saved in the public Downloads directory.
                final String fileName = new File(object.getString("appName")).getName()+".apk";
                String releaseDate = object.getString("releaseDate");
                if (versionCode > SystemTool.getAppVersionCode(aty)) {
                    new SweetAlertDialog(aty, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("发现新版本" + versionName)
                            .setContentText("发布日期:" + releaseDate).setConfirmText("下载")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // The dialog shows no cancel button, so this confirm action is
                                    // its only way forward; it closes the dialog before the
                                    // download starts.
                                    sDialog.cancel();
                                    hasNewVersion = false;
                                    Utils.downloadFile(aty, Config.SERVER + "Api/download", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + fileName, -1, fileName);
                                }
                            }).showCancelButton(false).show();
                }
            }
        }).request();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Acts only when the intent carries "login"; that extra's value picks which screen
        // replaces tab 3, and a value that is not a boolean reads as false.
        if(intent.hasExtra("login")){
            setLogin(intent.getBooleanExtra("login",false));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, is skipped; otherwise the
        // result is handed to Utils.dealPermissionRequest.
        if (grantResults.length > 0) {
            Utils.dealPermissionRequest(this, requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key super is not called, so the default back handling is bypassed and
        // exit() decides between a hint and leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A first press sets isExit, shows a hint and posts a reset after 2000 ms. A press while the
     * flag is still set sends the user to the home screen and ends the process with
     * System.exit(0). Pressing at 0 s and again at 1.5 s exits, while a second press at 2.5 s only
     * repeats the hint.
     */
    public void exit() {
        if (!isExit) {
            isExit = true;
            ViewInject.toast("再按一次退出");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            System.exit(0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Touch-down only hides the keyboard and then returns the normal dispatch result.
            // Other actions go to the window first and fall back to onTouchEvent if no view
            // consumed them.
            case MotionEvent.ACTION_DOWN:
                // 隐藏输入法
                SystemTool.hideKeyBoard(this);
                return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
}
