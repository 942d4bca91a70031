package cn.eltevia.sp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.bumptech.glide.Glide;

import cn.eltevia.common.AppLifecycle;
import cn.eltevia.common.Util;
import cn.eltevia.common.volley.VolleyManager;
import cn.eltevia.sp.activity.LoginSActivity;
import rx.schedulers.Schedulers;
import server.StubServer;

/**
 * Test support for the app's screen tests, run with the manifest's SPApplication:
 * {@code @Rule public final AppRule app = new AppRule();} gives each test a fresh stub server and
 * the steps a user takes (start a screen, type, click, wait for the server's answer, sign in).
 */
public class AppRule extends ExternalResource {

    /** The seeded student who passed every gate. */
    public static final String STUDENT = "13800000001";

    public StubServer server;

    private NetworkInfo network;

    @Override
    protected void before() throws Throwable {
        // SPApplication.onCreate ran before this rule; AppLifecycle keeps the first application and
        // every listener of earlier tests in statics, so it is tied to this test's application here
        resetAppLifecycle();
        AppLifecycle.init(RuntimeEnvironment.getApplication());
        server = new StubServer().start();
    }

    @Override
    protected void after() {
        server.stop();
        // Volley's queue is a static singleton with the cache dir of this test's application
        VolleyManager.clearResource();
        // the WeChat API is a static made with this test's application, which it starts WeChat's answers from
        ReflectionHelpers.setStaticField(Util.class, "sWxApi", null);
        // so is Glide, with its application's context and caches
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        resetAppLifecycle();
        // Rx timers (the login screen's 61 s countdown) would post into the next test's looper
        Schedulers.shutdown();
        Schedulers.start();
    }

    /** Drops AppLifecycle's listeners and its instance, so that the next init registers with its application. */
    public static void resetAppLifecycle() {
        AppLifecycle.clearAllListener();
        ReflectionHelpers.setStaticField(AppLifecycle.class, "instance", null);
    }

    /**
     * Runs the main looper (its clock moving with the real one) until the value is neither null
     * nor false, and returns it; fails the test after 15 s. Volley and the Rx timers answer on the
     * main looper from other threads.
     */
    public static <T> T waitFor(String what, Supplier<T> value) {
        T t = poll(15000, value);
        if (t == null) {
            fail("timed out waiting for " + what);
        }
        return t;
    }

    /** As waitFor, but gives null after the time (ms): for what may not come. */
    public static <T> T poll(long millis, Supplier<T> value) {
        for (long waited = 0; waited < millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T t = value.get();
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }

    /** Creates, starts and resumes the screen of this intent, as Android does. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A start(Intent intent) {
        try {
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <A extends Activity> A start(Class<A> type) {
        return start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next screen the app started (from any activity or context), or null. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start a screen and starts it. */
    public static <A extends Activity> A follow() {
        return start(waitFor("a screen to start", AppRule::next));
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a finger down the view from y to y (upwards when toY < fromY), as on a screen. */
    public static void pull(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {fromY, (fromY + toY) / 2, toY, toY};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + i * 10, actions[i], view.getWidth() / 2f, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row at this position of the list, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Focuses the view and types the text key by key, as on a keyboard. */
    public static void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        view.requestFocus();
        KeyCharacterMap keys = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
        for (KeyEvent key : keys.getEvents(text.toCharArray())) {
            view.dispatchKeyEvent(key);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes the device off its network (false) and back onto the one it had (true). */
    public void online(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(online ? network : null);
    }

    /** The text of the view with this id below the view, or null if there is none. */
    public static String text(View view, int id) {
        TextView text = (TextView) view.findViewById(id);
        return text == null ? null : text.getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Posts a form to the stub server as another client would (e.g. another student's card). */
    public static void post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.PORT + "/" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        c.getInputStream().close();
    }

    /** The last verify code the server sent to this phone, or null. */
    public String code(String phone) {
        String code = null;
        Pattern line = Pattern.compile("verify code for " + phone + ": (\\d+)");
        for (String entry : server.log()) {
            Matcher m = line.matcher(entry);
            if (m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    /**
     * Signs the phone in on the login screen as a user does (asks for a code, types the code the
     * server sent) and returns the intent of the screen the login started next.
     */
    public Intent signIn(String phone) {
        logIn(start(LoginSActivity.class), phone);
        return waitFor("the screen after login", AppRule::next);
    }

    /** On the login screen: types the phone, asks for a code, types the code sent and taps login; gives the code. */
    public String logIn(Activity login, String phone) {
        type(login, R.id.ed_login_tel_number, phone);
        click(login, R.id.bt_login_get_code_number);
        String code = waitFor("the verify code", () -> code(phone));
        // the code-sent toast follows the server's log; a later one would hide the toasts of the login
        waitFor("the code-sent message", () -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.ed_login_verify_code, code);
        click(login, R.id.bt_login_by_phone);
        return code;
    }
}
