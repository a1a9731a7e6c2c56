package com.quatabex.ytmb;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.quatabex.ytmb.helper.SingletonAppExecutors;
import com.quatabex.ytmb.http.HttpHelper;

import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;

/** Waits for work the app posts to its background executors and then back to the main thread. */
public class TestUtil {

    /**
     * Robolectric gives each test a new Application but keeps static fields: drops the app's
     * singletons that hold the previous test's storage, so each test starts as a fresh install.
     */
    public static void freshInstall() {
        try {
            setStatic(Class.forName("com.tencent.mmkv.MMKV"), "sDefault", null);
            setStatic(Class.forName("com.quatabex.ytmb.db.CacheHelper"), "mInstance", null);
            setStatic(Class.forName("com.quatabex.ytmb.db.DBHelper"), "mInstance", null);
            setStatic(Class.forName("com.quatabex.ytmb.db.AppDatabase"), "sInstance", null);
            com.tencent.mmkv.MMKV.initialize(org.robolectric.RuntimeEnvironment.getApplication());
            com.quatabex.ytmb.busi.BusHelper.SetIsLoginMiss(false);
            com.quatabex.ytmb.busi.BusHelper.SetReLoginIng(false);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The text of the latest toast (the app's toasts carry their text in a custom view). */
    public static String latestToast() {
        ShadowLooper.idleMainLooper();
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) return null;
        return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString()
                : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    public interface Condition {
        boolean done();
    }

    public static void waitFor(Condition condition) {
        // a minute: a slow, shared machine answers late, and a result that never comes still fails
        long end = System.currentTimeMillis() + 60000;
        while (!condition.done()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until the requests the app sent (its network pool, its HTTP clients) are answered,
     * the work their answers hand to the disk-IO thread (the to-do sort) is done and all of it has
     * reached the screens, so that no late answer stands in for the one a test checks.
     */
    public static void waitForAnswers() {
        waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return answered() && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    private static boolean answered() {
        ThreadPoolExecutor network = (ThreadPoolExecutor) SingletonAppExecutors.getInstance().networkIO();
        CountDownLatch diskDone = new CountDownLatch(1);
        SingletonAppExecutors.getInstance().diskIO().execute(diskDone::countDown);
        try {
            if (!diskDone.await(1, TimeUnit.SECONDS)) return false;
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return network.getActiveCount() + network.getQueue().size() == 0 && answered(HttpHelper.client)
                && answered(OkGo.getInstance().getOkHttpClient());
    }

    private static boolean answered(OkHttpClient client) {
        return client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0;
    }

    /** Waits until the reference is set and returns its value. */
    public static <T> T await(AtomicReference<T> ref) {
        waitFor(() -> ref.get() != null);
        return ref.get();
    }

    /** The view with this id in the topmost window (dialogs and popups included) that has one. */
    public static View findInWindows(int id) {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View view = find(wm.getRootView(names[i]), id);
            if (view != null) return view;
        }
        return null;
    }

    /** Walks the tree itself: a popup's decor view does not hand findViewById on to its content. */
    private static View find(View view, int id) {
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** All text shown in the open windows, dialogs and popups included. */
    public static String windowsText() {
        StringBuilder text = new StringBuilder();
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) collectText(wm.getRootView(name), text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectText(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
