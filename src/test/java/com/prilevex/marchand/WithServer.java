package com.prilevex.marchand;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import com.prilevex.marchand.activities.HomeActivity;
import com.prilevex.marchand.activities.LoginActivity;
import com.prilevex.marchand.api.ApiClient;

import com.prilevex.marchand.database.FlashDatabaseHelper;
import com.prilevex.marchand.model.UserSession;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import stubserver.MerchantServer;

/**
 * Each test gets the server stand-in, freshly seeded, as the app's server, and an empty database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WithServer {

    protected MerchantServer server;
    protected Context context;
    private HttpServer sameReply;
    private final AtomicInteger answered = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        server = new MerchantServer(0, Paths.get("stubs/server/seed.json"));
        server.start();
        context = InstrumentationRegistry.getInstrumentation().getTargetContext();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("server_address", server.url()).commit();
    }

    /**
     * The app's singletons, and the snackbar queue, outlive a test in Robolectric's sandbox: the next
     * test starts without them.
     */
    @After
    public void stopServer() throws Exception {
        server.stop();
        if (sameReply != null) {
            sameReply.stop(0);
        }
        forget(FlashDatabaseHelper.class, "instance");
        forget(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager");
        UserSession.clearInstance();
    }

    private static void forget(Class<?> type, String singleton) throws Exception {
        Field field = type.getDeclaredField(singleton);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * From now on the app talks to a server that gives every request this HTTP status and body.
     */
    protected void answerAll(int status, String body) throws Exception {
        if (sameReply != null) {
            sameReply.stop(0);
        }
        answered.set(0);
        sameReply = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        sameReply.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            answered.incrementAndGet();
        });
        sameReply.start();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("server_address", "http://127.0.0.1:" + sameReply.getAddress().getPort() + "/").commit();
    }

    /**
     * Waits until that server has answered n requests and the app has handled the replies.
     */
    protected void waitForAnswers(int n) throws InterruptedException {
        OkHttpClient client = (OkHttpClient) ApiClient.getRetrofit().callFactory();
        waitFor(() -> answered.get() == n && client.dispatcher().runningCallsCount() == 0);
        settle();
    }

    /**
     * Runs the main looper, where Retrofit calls back, until the condition holds.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            settle();
        }
    }

    /**
     * Lets the main looper run what is due in the next frames: layouts, shown messages.
     */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    protected long rows(String table) {
        return DatabaseUtils.queryNumEntries(FlashDatabaseHelper.getInstance(context).getReadableDatabase(), table);
    }

    protected void offline() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected void online() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Signs the seeded user in through the login screen and opens the home screen it hands over to.
     */
    protected HomeActivity signIn() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.username)).setText("amina");
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.signbtn).performClick();
        waitFor(login::isFinishing);
        return (HomeActivity) next(login);
    }

    /**
     * What a pull on the list does: the layout calls its refresh listener.
     */
    protected static void pull(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * Touches the link of the text that points at url, as a finger lifted on it would.
     */
    protected static void tapLink(TextView text, String url) {
        Spannable spannable = (Spannable) text.getText();
        for (URLSpan link : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            if (link.getURL().equals(url)) {
                Layout layout = text.getLayout();
                int offset = spannable.getSpanStart(link) + 1;
                int line = layout.getLineForOffset(offset);
                float x = layout.getPrimaryHorizontal(offset) + text.getTotalPaddingLeft();
                float y = layout.getLineTop(line) + 1 + text.getTotalPaddingTop();
                text.getMovementMethod().onTouchEvent(text, spannable,
                        MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Opens the screen that the given one started last, as the system would.
     */
    protected static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * The visible texts below the view, in order.
     */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * The row, in a list of groups, that shows the text.
     */
    protected static View row(RecyclerView groups, String text) {
        settle();
        for (int g = 0; g < groups.getChildCount(); g++) {
            RecyclerView items = groups.getChildAt(g).findViewById(R.id.item_recycler_view);
            for (int i = 0; i < items.getChildCount(); i++) {
                if (texts(items.getChildAt(i)).contains(text)) {
                    return items.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
