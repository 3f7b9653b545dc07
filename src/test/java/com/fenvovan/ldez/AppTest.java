package com.fenvovan.ldez;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvovan.ldez.activities.HomeActivity;
import com.fenvovan.ldez.fragments.LoginFragmnt;
import com.fenvovan.ldez.fragments.MyFragment;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Server;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the server stand-in runs on a free port of 127.0.0.1 and the ldez.server
 * setting points the app at it before the app's classes load.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Port 0 takes a free port. The field is static, so all test classes share one server and one
     * copy of its data.
     */
    protected static final Server server = Server.start("127.0.0.1", 0, Paths.get("stubs/server/data.json"));

    /** Runs before the app starts, so Config reads the setting. */
    @BeforeClass
    public static void pointAppAtServer() {
        System.setProperty("ldez.server", server.base());
    }

    /** Runs the main looper until the condition holds: the app's requests answer on other threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        // A 10-second limit; AssertionError makes a stuck wait fail the test instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Runs the paused main looper 20 ms ahead, then sleeps so other threads can deliver
            // responses.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final idle runs tasks queued by the last step, so waitUntil(() -> true) just drains
        // the looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown TextViews under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Hidden or gone views and their children are skipped; empty TextViews add nothing.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The shown view whose text is exactly the given one, or null. */
    protected static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // Only the exact whole text matches, not a part of it.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    protected static View withText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    protected static Fragment tab(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** HomeActivity given login=false, as logout sends it (singleTask: onNewIntent); its 4th tab becomes the login screen. */
    protected static ActivityController<HomeActivity> loginScreen() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Consumes that Intent, so nextStarted then returns the test's own starts.
        nextStarted(); // its storage permission request
        home.newIntent(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("login", false));
        waitUntil(() -> tab(home.get()) instanceof LoginFragmnt);
        return home;
    }

    protected static void logIn(HomeActivity home, String user, String password) {
        View login = tab(home).getView();
        ((EditText) login.findViewById(R.id.userName_login)).setText(user);
        ((EditText) login.findViewById(R.id.password_login)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
    }

    /** Logs test in through the login screen; the 4th tab is then 我的. */
    protected static ActivityController<HomeActivity> myPage() {
        ActivityController<HomeActivity> controller = loginScreen();
        HomeActivity home = controller.get();
        logIn(home, "test", "123456");
        // Waiting for the view as well lets callers look up views in the 我的 page at once.
        waitUntil(() -> tab(home) instanceof MyFragment && tab(home).getView() != null);
        return controller;
    }

    /** The activity the app started last, or null. */
    protected static Intent nextStarted() {
        // Each call takes the next queued start, so the same Intent is never returned twice.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
