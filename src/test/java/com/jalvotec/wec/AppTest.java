/*
 * Shared base of the job tests: a fresh backend stand-in per test with wec.server pointing at it,
 * a session made through the server's login, and bounded waits that run the main looper.
 */
package com.jalvotec.wec;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jalvotec.wec.constant.MyApp;
import com.obvotra.glib.utils.SharedUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer server;

    @Before
    public void startServer() {
        // The app's static state outlives a test in this JVM: each test starts without a fix.
        MyApp.appLocations = null;
        MyApp.typeId = "";
        MyApp.isFire = false;
        server = BackendServer.start(0);
        System.setProperty("wec.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs the seed user in on the server, as LoginActivity does, and keeps the token. */
    protected void loggedIn(String phone) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/api/login/index")
                .post(new FormBody.Builder().add("phone", phone).add("password", "123456").build()).build()).execute()) {
            String token = new org.json.JSONObject(response.body().string()).getJSONObject("data").getString("token");
            SharedUtils.saveData(RuntimeEnvironment.getApplication(), "token", token);
        }
    }

    protected void loggedIn() throws Exception {
        loggedIn("13800000000");
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Waits for the next request to path and for its answer to be handled. */
    protected java.util.Map<String, String> sent(final String path, final int before) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.received(path).size() > before;
            }
        });
        settle();
        return server.last(path);
    }

    protected java.util.Map<String, String> sent(String path) throws Exception {
        return sent(path, 0);
    }

    /** Lets pending answers arrive and their callbacks run. */
    protected void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    protected static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The first view under root showing text. */
    protected static View byText(View root, String text) {
        return find(root, TextView.class, text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected Class<?> nextActivity(Activity activity) {
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : classOf(intent);
    }

    private static Class<?> classOf(android.content.Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the time picker of the field, moves it a year on and confirms. */
    protected void pickTime(View root, int id) {
        click(root.findViewById(id));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker year = find(dialog, NumberPicker.class, null);
        year.setValue(year.getValue() + 1);
        find(dialog, TextView.class, "确认").performClick();
        shadowOf(getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** How many fragments the screen's container shows. */
    protected static int shown(FragmentActivity host) {
        int n = 0;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            n += f.getId() == R.id.fl_context && !f.isHidden() ? 1 : 0;
        }
        return n;
    }

    /** A finger pulled down (dy > 0) or up on the view. */
    protected static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float y = dy > 0 ? 50 : 400;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y + Math.signum(dy) * 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }
}
