package com.renneto.mic.and;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.dialog.SGFloatMenuDialog;
import com.zentavo.mobile.dialog.SGLoginDialog;
import com.zentavo.mobile.dialog.SGVoucherDialog;
import com.zentavo.mobile.dialog.common.SGTipDialog;
import com.zentavo.mobile.floatView.SGNewFloatView;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.ZentaVoThreadManager;
import com.zentavo.mobile.webui.activity.WebViewJsInterfaceImp;
import com.zentavo.mobile.widget.view.SGHomeDialog;
import com.zentavo.sdk.net.utils.MD5;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in backend runs in-process, the SDK's static state is cleared
 * before each test (a real start begins with a fresh process), and helpers run the main looper
 * while the app's worker threads talk to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Runs once per test class, before any test. Both backend() and the app talk to
        // StubServer.BASE.
        StubServer.start();
    }

    @Before
    public void clearStatics() throws Exception {
        // Sends Android log output to the console.
        ShadowLog.stream = System.out;
        // Only the compiled main classes are scanned, so test classes keep their statics.
        File root = new File("target/classes");
        clear(root, root);
    }

    /**
     * Lets what the test set going (requests, their answers on the main looper) finish before the next test,
     * then puts back the backend's settings and publishes nothing (what a test's own calls changed).
     */
    @After
    public void settle() throws Exception {
        // The cast assumes the SDK's pool is a ThreadPoolExecutor, which getActiveCount needs.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ZentaVoThreadManager.THREAD_POOL_EXECUTOR;
        // Stops after five idle checks in a row (about 100 ms of quiet) or after 250 tries, and
        // gives up without failing. A reply handled on the looper can start another request, so
        // any activity resets the count.
        for (int quiet = 0, tries = 0; quiet < 5 && tries < 250; tries++) {
            boolean idle = pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Done only after the app has settled, so no late request meets the reset settings.
        backend("/stub/setting/reset", "");
        backend("/stub/web/set", "");
    }

    /** The running app's main activity, to drive its lifecycle. */
    protected ActivityController<MainActivity> controller;

    /** Starts the app as a user does, with the permissions already granted; returns the main activity. */
    protected MainActivity startApp() {
        grantPermissions();
        // setup() takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** The permissions the SDK asks for, granted as by the user earlier. */
    protected static void grantPermissions() {
        // Granted before the activity is built, so the SDK's permission checks pass without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // The looper runs before each check, so answers posted by worker threads are applied;
            // the condition is read on the test thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // After 10 s of wall time, fail names what was awaited.
        fail("timed out waiting for " + what);
    }

    /** Waits until a dialog of the given class is the latest one shown, and returns it. */
    protected static <T extends Dialog> T waitForDialog(Class<T> type) {
        // Only the latest dialog counts; an older dialog of the type that is still open does not.
        waitFor(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** A GET or POST straight to the stand-in backend, as a test's own call. */
    protected static String backend(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.BASE + path).openConnection();
        // A null form makes a GET. Any form, even "", makes a POST with that body.
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // An HTTP error status makes getInputStream throw, which fails the caller.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Password of the accounts {@link #loginAs} makes. */
    protected static final String PASSWORD = "pass1234";

    /**
     * Starts the app signed in as a verified adult ({@link #account}), logging in through the login dialog,
     * and waits until the game page is asked for. Use a user name of your own per test.
     */
    protected MainActivity loginAs(String user) throws Exception {
        account(user, "110101199001011234");
        MainActivity activity = startApp();
        accountLogin(waitForDialog(SGLoginDialog.class), user, PASSWORD);
        // The game page is the loginSkip URL that loads after login.
        waitFor("the game page", () -> lastUrl(activity).contains("/sdk/h5/loginSkip"));
        return activity;
    }

    /** {@link #loginAs}, then the game page submits its role (英雄, 30级, server s1 一区). */
    protected MainActivity enterGame(String user) throws Exception {
        MainActivity activity = loginAs(user);
        bridge(activity).sgSubmitExtendData("{\"dataType\":\"3\",\"serverId\":\"s1\",\"serverName\":\"一区\",\"roleId\":\"r1\","
                + "\"roleName\":\"英雄\",\"roleLevel\":\"30\",\"moneyNum\":\"0\",\"rolePower\":100}");
        // Reading back the stored roleId shows that the role data reached the SDK.
        waitFor("role submitted", () -> "r1".equals(ImageUtils.getStringKeyForValue(activity, "roleId")));
        return activity;
    }

    /**
     * Registers the account (password {@link #PASSWORD}) through the backend as another device would and,
     * when idCard is given, verifies its real name there (its birth date sets the age).
     */
    protected static void account(String user, String idCard) throws Exception {
        backend("/sdk/user/reg", "username=" + user + "&password=" + PASSWORD);
        if (idCard != null) {
            // The login here sends the MD5 hex of the password, while registration sent it in
            // plain text.
            String token = new JSONObject(backend("/sdk/user/login", "username=" + user + "&password=" + MD5.getMD5String(PASSWORD)))
                    .getJSONObject("data").getString("token");
            backend("/sdk/user/trueName", "token=" + token + "&true_name=张三&idcard=" + idCard);
        }
    }

    /** On the login dialog: the account tab, name and password, the agreement ticked, login. */
    protected static SGLoginDialog accountLogin(SGLoginDialog dialog, String user, String password) {
        dialog.findViewById(SGR.id.text_account_login).performClick();
        type(dialog, SGR.id.sg_account_login_account, user);
        type(dialog, SGR.id.sg_account_login_password, password);
        // performClick toggles the box, so this needs it to be unticked when the dialog opens.
        dialog.findViewById(SGR.id.sg_cbox_register_agreement).performClick();
        dialog.findViewById(SGR.id.sg_account_login_log).performClick();
        return dialog;
    }

    /** The last URL or script the activity's webview was given. */
    protected static String lastUrl(Activity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    protected static WebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView(), WebView.class);
    }

    /** What the game page calls the SDK through. */
    protected static WebViewJsInterfaceImp bridge(Activity activity) {
        return (WebViewJsInterfaceImp) shadowOf(webView(activity)).getJavascriptInterface("AndroidCallBack");
    }

    protected static boolean loginDialogShowing() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof SGLoginDialog && d.isShowing());
    }

    /** The first view of the type in the tree, or null. */
    protected static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search; the first match in tree order wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The float icon, once it shows. */
    protected static View icon() {
        waitFor("the float icon", () -> SGNewFloatView.getInstance().isShowing());
        return SGNewFloatView.getInstance().getContentView();
    }

    /** A tap on the float icon opens its menu. */
    protected static SGFloatMenuDialog openMenu() {
        // A drag of (0, 0) is a tap: no move, with down and up at the same point.
        drag(icon(), 0, 0);
        return waitForDialog(SGFloatMenuDialog.class);
    }

    /** Float icon, menu, home (past the reminder to bind a phone, as at the day's first opening), its my-coupons row. */
    protected static SGVoucherDialog openMyCouponsFromHome() {
        openMenu().findViewById(SGR.id.sg_float_menu_homepage).performClick();
        waitForDialog(SGTipDialog.class).findViewById(SGR.id.sg_dialog_title_bar_button_left).performClick();
        View row = waitForDialog(SGHomeDialog.class).findViewById(SGR.id.text_my_voucher);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        return waitForDialog(SGVoucherDialog.class);
    }

    /** A finger on the view: down, after 600 ms moved by (dx, dy) unless both are 0, up; a frame between each. */
    protected static void drag(View view, int dx, int dy) {
        long down = SystemClock.uptimeMillis();
        // These are event times, not wall time, so the 600 ms hold costs no real waiting. The
        // points are 10 px inside the view's top-left corner.
        touch(view, down, 0, MotionEvent.ACTION_DOWN, 10, 10);
        if (dx != 0 || dy != 0) {
            touch(view, down, 600, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy);
        }
        touch(view, down, 700, MotionEvent.ACTION_UP, 10 + dx, 10 + dy);
    }

    private static void touch(View view, long down, long after, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + after, action, x, y, 0));
        // Runs what the view posted before the next event is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the view with the id in the dialog or view. */
    protected static String text(Object where, int id) {
        // where must be a Dialog or a View, and the id must name a TextView, or a
        // ClassCastException follows.
        View view = where instanceof Dialog ? ((Dialog) where).findViewById(id) : ((View) where).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    protected static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** The code the stand-in texted to the phone, read as that phone would. */
    protected static String sms(String phone) throws Exception {
        waitFor("an SMS to " + phone, () -> {
            try {
                // Errors from the backend count as "no SMS yet", so polling goes on.
                return !backend("/stub/smsCode?phone=" + phone, null).isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        // Read once more for the code itself, so the stub must still hold it after the first read.
        return backend("/stub/smsCode?phone=" + phone, null);
    }

    /** An app of that package installed on the device. */
    protected static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    protected static String clipboard(Context context) {
        // Throws NullPointerException if nothing has been copied.
        return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static void clear(File root, File dir) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                clear(root, f);
            } else if (f.getName().endsWith(".class")) {
                // For example, com/zentavo/A$B.class under the root becomes com.zentavo.A$B once
                // the 6 characters of ".class" are cut.
                String name = root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '.');
                // false: the class is loaded here without its static initializers being run.
                clearClass(Class.forName(name.substring(0, name.length() - 6), false, AppTest.class.getClassLoader()));
            }
        }
    }

    /** Nulls the static fields that hold screens, sessions and singletons of the SDK. */
    private static void clearClass(Class<?> c) throws Exception {
        // Only the app's and the SDK's own classes are touched; library statics stay.
        if (!c.getName().startsWith("com.zentavo") && !c.getName().startsWith("com.renneto")) {
            return;
        }
        for (Field f : c.getDeclaredFields()) {
            int m = f.getModifiers();
            Class<?> t = f.getType();
            boolean own = t.getName().startsWith("com.zentavo") || t.getName().startsWith("com.renneto");
            // Final fields cannot be reset, and primitives and enums hold no screens, so only
            // non-final static references of these kinds are nulled.
            if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !t.isPrimitive() && !t.isEnum()
                    && (own || Activity.class.isAssignableFrom(t) || Dialog.class.isAssignableFrom(t)
                    || Context.class.isAssignableFrom(t) || View.class.isAssignableFrom(t)
                    || PopupWindow.class.isAssignableFrom(t))) {
                f.setAccessible(true);
                // what this test's application set at its start stays, as in a fresh process
                if (f.get(null) != RuntimeEnvironment.getApplication()) {
                    f.set(null, null);
                }
            }
        }
    }
}
