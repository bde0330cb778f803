package cn.jalvetix.app.ncov;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.jalvetix.app.ncov.activity.HomeActivity;
import cn.jalvetix.app.ncov.activity.LoginActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xuexiang.xhttp2.callback.CallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.request.PostRequest;
import com.xuexiang.xormlite.JalvetixDataBaseRepository;
import com.xuexiang.xpage.base.XPageActivity;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared test helpers: the server stand-in (on the "jalvetix.server" port), login, the send-code dialog, screen reading. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    /**
     * The server is started once per JVM and shared by every test class.
     */
    protected static final StubServer SERVER = new StubServer();

    /** The login screen that home(..) logged in from. */
    protected LoginActivity login;

    static {
        try {
            // If the property is missing, URI.create throws, and loading this class fails.
            SERVER.start(URI.create(System.getProperty("jalvetix.server")).getPort());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app keeps its database services in a static singleton, which outlives the test's application:
     * drop it, so that the next test's application opens its own fresh database.
     */
    @After
    public void forgetDatabase() throws Exception {
        // This depends on the private field being named "instance"; if it is renamed, every test
        // fails here.
        Field instance = JalvetixDataBaseRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds; background HTTP calls post their answers there. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten seconds is the limit before the test fails as timed out.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The pause lets background threads finish work that they then post to the looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A final idle runs whatever was posted by the change that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    /** The visible texts under a view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A View that is GONE or INVISIBLE hides its whole subtree, not just itself.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are skipped; an EditText is a TextView, so typed input is included.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the view under root that shows exactly this text. */
    protected static void click(View root, String text) {
        View view = find(root, text);
        assertTrue("no view shows " + text, view != null);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View find(View view, String text) {
        // Depth-first, the first match wins, and visibility is not checked.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts the activity that the given one started last. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started", intent != null);
        // setup drives the activity through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's one-second delays run (RxJavaUtils, a page closing after a save, a reader connecting). */
    protected static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Logs in as admin/Admin@123 (offline: with no network) and returns the Home screen it opens. */
    protected HomeActivity home(boolean online) {
        if (!online) {
            // Only the offline case changes the network; online keeps the default active network.
            shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        }
        login = login("admin", "Admin@123");
        return home(login);
    }

    /** Opens the login screen, types the user and password and taps 登录. */
    protected static LoginActivity login(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        click(login.getWindow().getDecorView(), "登录");
        return login;
    }

    /** Waits for the login screen to start Home, and starts it. */
    protected static HomeActivity home(LoginActivity login) {
        // peek leaves the intent in place, so next() can still take it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, HomeActivity.class);
    }

    /** Logs in and closes the send-code dialog that Home shows at start without setting a send code. */
    protected HomeActivity homeWithoutSession(boolean online) {
        HomeActivity home = home(online);
        // The latest dialog is taken to be the send-code dialog that Home shows at start.
        dialog().dismiss();
        return home;
    }

    /** Confirms send code SC001 with this mix count in the send-code dialog that Home shows at start. */
    protected static HomeActivity startSession(HomeActivity home, String count) {
        Dialog setting = confirm(dialog(), "SC001", count);
        // The dialog closes only once the app has accepted the code, so waiting here covers its
        // async work.
        waitFor(() -> !setting.isShowing());
        return home;
    }

    /** Types the send code and the mix count into the send-code dialog and taps 确定. */
    protected static <T extends Dialog> T confirm(T dialog, String sendCode, String count) {
        ((SuperTextView) dialog.findViewById(R.id.batch_code)).getCenterEditText().setText(sendCode);
        ((SuperTextView) dialog.findViewById(R.id.sample_num)).getCenterEditText().setText(count);
        click(dialog.getWindow().getDecorView(), "确定");
        return dialog;
    }

    /** Taps the Home tile that shows this text (through its parent view) and returns the page it opens. */
    protected static XPageActivity openTile(HomeActivity home, String text) {
        ((View) find(home.getWindow().getDecorView(), text).getParent()).performClick();
        return next(home, XPageActivity.class);
    }

    /** The field (SuperTextView) of a page: its edit text, and what is typed there. */
    protected static EditText edit(Activity page, int id) {
        return ((SuperTextView) page.findViewById(id)).getCenterEditText();
    }

    protected static String field(Activity page, int id) {
        return edit(page, id).getText().toString();
    }

    /** Taps 保存 on a sample page and checks the toast it shows. */
    protected static void assertSaveSays(Activity page, String text) {
        page.findViewById(R.id.save_sample).performClick();
        idle();
        assertEquals(text, toast());
    }

    /** The card of a records tab that shows this sample code and name. */
    protected static View card(View root, String code, String name) {
        View view = find(root, "编号：" + code + "\n姓名：" + name);
        // If no view shows this text, view is null and getId throws NullPointerException.
        while (view.getId() != R.id.card_view) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The sample the server holds with this sample code, or null. */
    protected static StubServer.Sample byCode(String code) {
        for (StubServer.Sample s : SERVER.samples()) {
            // The first sample with the code is returned if several match.
            if (code.equals(s.data.getString("sampleCode"))) {
                return s;
            }
        }
        return null;
    }

    /** Sends the request as the app does and returns the id of the sample the server created. */
    protected static String post(PostRequest request) {
        // A one-element array lets the callback set the result; null means no answer yet.
        String[] id = new String[1];
        request.execute(new CallBack<String>() {
            @Override
            public void onSuccess(String s) {
                JSONObject data = JSON.parseObject(s).getJSONObject("data");
                // An answer without data becomes "", so the wait still ends.
                id[0] = data == null ? "" : data.getString("id");
            }

            @Override
            public void onError(ApiException e) {
                // An error answer throws AssertionError with the server's detail message.
                throw new AssertionError(e.getDetailMessage());
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
            }
        });
        waitFor(() -> id[0] != null);
        return id[0];
    }
}
