package com.cydara.iFilmarts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cydara.iFilmarts.activity.ContentActivity;
import com.cydara.iFilmarts.activity.SplashActivity;
import com.cydara.iFilmarts.common.NetworkConnectivityManager;
import com.cydara.iFilmarts.fragment.MenuLeftFragment;
import com.cydara.iFilmarts.common.Util_Controller;
import com.cydara.iFilmarts.model.MenuModel;
import com.cydara.iFilmarts.notifycations.PushManager;
import com.cydara.iFilmarts.widget.FilmartDialog;
import com.cydara.filmart_download.library.server.DownloadManagerService;
import com.cydara.filmart_download.library.server.IFilmartDownloadManagerImpl;
import com.google.android.gms.tagmanager.TagManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Runs the app under Robolectric against the server stand-in (stubs/server), with the host state
 * the app needs: a network, mounted storage and a foreground task.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Context app;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        setNetwork(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        showing(SplashActivity.class);
    }

    /** The app's singletons outlive a test in Robolectric's sandbox; each test starts without them. */
    @After
    public void resetSingletons() throws Exception {
        ImageLoader.getInstance().destroy();
        setStatic(Util_Controller.class, "controller", null);
        setStatic(Util_Controller.class, "isUpdateChecking", false);
        setStatic(FilmartDialog.class, "single", null);
        setStatic(NetworkConnectivityManager.class, "MANAGER", null);
        setStatic(IFilmartDownloadManagerImpl.class, "sInstance", null);
        setStatic(TagManager.class, "sInstance", null);
        setStatic(PushManager.class, "count", 0);
    }

    protected static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected void setNetwork(boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /** Makes activity the base of the task in front, as Util_Controller.getAppStatus reads it. */
    protected void showing(Class<? extends Activity> activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, activity);
        task.topActivity = task.baseActivity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /**
     * Runs the main looper's tasks one at a time, letting its clock and the background work go on,
     * until condition holds.
     */
    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            step();
        }
    }

    private static void step() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        if (looper.isIdle()) {
            ShadowSystemClock.advanceBy(10, TimeUnit.MILLISECONDS);
            Thread.sleep(2);
        } else {
            looper.runOneTask();
        }
    }

    /** Lets millis of the main looper's time pass. */
    protected static void idle(long millis) throws Exception {
        long end = SystemClock.uptimeMillis() + millis;
        while (SystemClock.uptimeMillis() <= end) {
            step();
        }
    }

    /** The next activity the app started, started the way Android would start it. */
    protected <T extends Activity> T follow(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        showing(expected);
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** ContentActivity with the home menu loaded from the server. */
    protected ContentActivity startContent() throws Exception {
        showing(ContentActivity.class);
        final ContentActivity activity = Robolectric.buildActivity(ContentActivity.class).setup().get();
        waitUntil("the home menu", () -> menuList(activity) != null && menuList(activity).getCount() > 0);
        return activity;
    }

    /** Opens the window of type and url through the ticker, as a tap on it does. */
    protected static void openWindow(final ContentActivity activity, String type, String url) throws Exception {
        waitUntil("the ticker", () -> activity.findViewById(R.id.ticker_area).isShown());
        MenuModel window = new MenuModel();
        window.setWindowType(type);
        window.setUrl(url);
        activity.mTickerModel = window;
        activity.findViewById(R.id.ticker_area).performClick();
    }

    /** Lets the app's client bind the download manager's service, which Robolectric doesn't start itself. */
    protected void bindDownloadManager() {
        IBinder binder = Robolectric.buildService(DownloadManagerService.class).create().get().onBind(null);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadManagerService.class), binder);
    }

    /** Runs action, which ends the app with System.exit; the exit is stopped there. */
    protected static void expectExit(Callable<?> action) throws Exception {
        SecurityManager saved = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new AppExit();
            }
        });
        try {
            action.call();
            fail("the app did not exit");
        } catch (AppExit expected) {
            // the app ended
        } finally {
            System.setSecurityManager(saved);
        }
    }

    private static class AppExit extends SecurityException {
    }

    /** Back to the home menu, once it has loaded again. */
    protected static void backHome(final ContentActivity activity) throws Exception {
        activity.onBackPressed();
        waitUntil("the home menu", () -> top(activity) instanceof MenuLeftFragment && menuList(activity) != null
                && menuList(activity).getAdapter() != null);
    }

    protected static AdapterView<?> menuList(Activity activity) {
        return (AdapterView<?>) activity.findViewById(R.id.content_left_listView);
    }

    protected static Fragment top(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_content_frame);
    }

    /** Waits until the screen in front is a fragment of the given class, with its view. */
    protected static <T extends Fragment> T waitForScreen(final FragmentActivity activity, final Class<T> screen)
            throws Exception {
        waitUntil(screen.getSimpleName(), () -> screen.isInstance(top(activity)) && top(activity).getView() != null);
        return screen.cast(top(activity));
    }

    /** Clicks the list row at position, as a tap on it does. */
    protected static void click(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The texts of view and its children that are shown. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
