// Stand-in for KJFrame's KJActivity: a FragmentActivity that runs setRootView(), binds @BindView
// fields, then initData(), initDataFromThread() on a worker thread (threadDataInited() back on the
// main thread) and initWidget(); plus the activity-starting and fragment-switching helpers.
package org.kymjs.kjframe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.ui.ViewInject;

public abstract class KJActivity extends FragmentActivity {
    protected KJActivity aty;
    private SupportFragment shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aty = this;
        setRootView();
        ViewInject.inject(this, KJActivity.class, getWindow().getDecorView(), this::widgetClick);
        initData();
        new Thread(() -> {
            initDataFromThread();
            new Handler(Looper.getMainLooper()).post(this::threadDataInited);
        }).start();
        initWidget();
    }

    public abstract void setRootView();

    public void initData() {
    }

    /** Runs on a worker thread after initData(). */
    public void initDataFromThread() {
    }

    /** Runs on the main thread once initDataFromThread() has returned. */
    protected void threadDataInited() {
    }

    public void initWidget() {
    }

    public void widgetClick(View v) {
    }

    public void showActivity(Class<?> cls) {
        showActivity(new Intent(this, cls));
    }

    public void showActivity(Class<?> cls, Bundle extras) {
        showActivity(new Intent(this, cls).putExtras(extras));
    }

    public void showActivity(Intent intent) {
        startActivity(intent);
    }

    public void skipActivity(Class<?> cls, Bundle extras) {
        showActivity(cls, extras);
        finish();
    }

    /** Shows the fragment in the container and hides the one shown before; each keeps its view. */
    public void changeFragment(int containerId, SupportFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (shown != null && shown != fragment) transaction.hide(shown);
        if (fragment.isAdded()) transaction.show(fragment);
        else transaction.add(containerId, fragment);
        shown = fragment;
        transaction.commitAllowingStateLoss();
    }
}
