package com.quatabex.ytmb.ui.zscenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.model.ytmb.FunctionItem;
import com.quatabex.ytmb.ui.MainActivity;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import standin.StandInServer;
import standin.ZsShopApi;

/** What the merchant-centre shop tests share: opening a function, picking and cropping an image, the upload route. */
public class ZsShop {

    /** The shop's state in the stand-in (seller 3001, the demo enterprise's BYW seller). */
    public static JSONObject shop(StandInServer server) {
        return server.data("standin-zsshop.json").getJSONObject("shops").getJSONObject("3001");
    }

    /** Opens a function of the menu as its tap does (BusHelper.openFunction) and builds the started screen. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(MainActivity main, String enCode) throws Exception {
        FunctionItem item = new FunctionItem();
        item.ENCode = enCode;
        BusHelper.openFunction(main, item);
        return (T) build(StandInSession.nextStarted());
    }

    public static Activity build(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * StandInServer answers no merchant-centre call without a seller token, not even the ones the
     * app sends without one (claim search, zones, file names, SMS code, claim, registration), so
     * these tests let the app fetch its token first, as opening a shop screen does.
     */
    public static void fetchSellerToken(MainActivity main) throws Exception {
        Activity screen = open(main, "zs_transactionset");
        TestUtil.waitFor(() -> com.quatabex.ytmb.db.CacheHelper.getInstance().getZsSysToken() != null);
        screen.finish();
    }

    /** Taps the label until the list it opens is shown (the list loads after the level above it is picked). */
    public static void openList(View label) {
        TestUtil.waitFor(() -> {
            label.performClick();
            TestUtil.waitFor(() -> true);
            android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return shown instanceof androidx.appcompat.app.AlertDialog && shown.isShowing();
        });
    }

    /** Picks this entry of the item list of the alert dialog shown last. */
    public static void chooseItem(String text) {
        TestUtil.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.widget.ListView list = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                TestUtil.waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** Taps the clickable view that shows exactly this text, in any open window. */
    public static void clickText(String text) {
        TestUtil.waitFor(() -> findText(text) != null);
        View view = findText(text);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        TestUtil.waitFor(() -> true);
    }

    private static View findText(String text) {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View found = findText(wm.getRootView(names[i]), text);
            if (found != null) return found;
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A JPEG photo of this size, as the user's camera made it. */
    public static File photo(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(40, 120, 200));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + width + "x" + height + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Robolectric closes the streams a ContentResolver opens through java.io.FileDescriptor's
     * private field, which the test JVM (no --add-opens java.base/java.io) does not open: opens it.
     */
    static void openJavaIo() throws Exception {
        java.lang.reflect.Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
        java.lang.reflect.Method open = Module.class.getDeclaredMethod("implAddOpens", String.class);
        // AccessibleObject.override sits at offset 12 on a 64-bit JVM with compressed class pointers
        unsafe.putBoolean(open, 12L, true);
        open.invoke(Object.class.getModule(), "java.io");
    }

    /** The album screen the app opened returns this file as the user's pick. */
    public static void pick(File file) throws Exception {
        openJavaIo();
        Intent album = StandInSession.nextStarted();
        if (!AlbumActivity.class.getName().equals(album.getComponent().getClassName()))
            throw new AssertionError("album not opened: " + album);
        AlbumFile picked = new AlbumFile();
        picked.setPath(file.getAbsolutePath());
        ArrayList<AlbumFile> result = new ArrayList<>();
        result.add(picked);
        AlbumActivity.sResult.onAction(result);
        TestUtil.waitFor(() -> true);
    }

    /** Runs the crop screen the activity started for a result and hands its result back. */
    public static void crop(Activity activity) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        TestUtil.waitFor(() -> (started[0] = shadow.getNextStartedActivityForResult()) != null
                && com.yalantis.ucrop.UCropActivity.class.getName().equals(started[0].intent.getComponent().getClassName()));
        Activity crop = Robolectric.buildActivity(com.yalantis.ucrop.UCropActivity.class, started[0].intent).setup().get();
        shadow.receiveResult(started[0].intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        TestUtil.waitFor(() -> true);
    }

    /**
     * StandInServer hands only the ZZYTMBCenter paths to its parts, so the upload host's path
     * (/Handlers/BYWHandlers/ResDyn4FileUpload.ashx) is answered here, on the way out of the
     * app's client, by the stand-in's own upload answer (ZsShopApi.upload).
     */
    public static void routeUploads(StandInServer server) {
        com.lzy.okgo.OkGo okGo = com.lzy.okgo.OkGo.getInstance();
        okGo.setOkHttpClient(okGo.getOkHttpClient().newBuilder().addInterceptor((Interceptor.Chain chain) -> {
            if (!chain.request().url().encodedPath().endsWith("/ResDyn4FileUpload.ashx")) return chain.proceed(chain.request());
            Map<String, String> headers = new HashMap<>();
            for (String name : chain.request().headers().names()) headers.put(name, chain.request().header(name));
            Buffer body = new Buffer();
            if (chain.request().body() != null) chain.request().body().writeTo(body);
            String answer = ZsShopApi.upload(server, headers, body.readByteArray());
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("text/plain"), answer)).build();
        }).build());
    }
}
