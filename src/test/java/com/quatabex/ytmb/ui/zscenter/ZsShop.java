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

import standin.StandInServer;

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
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        TestUtil.waitForAnswers();
        return activity;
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

    /** The album screen the app opened returns this file as the user's pick. */
    public static void pick(File file) throws Exception {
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
}
