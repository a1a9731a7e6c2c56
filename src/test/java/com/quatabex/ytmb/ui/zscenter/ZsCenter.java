package com.quatabex.ytmb.ui.zscenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.model.ytmb.FunctionItem;
import com.quatabex.ytmb.ui.MainActivity;

import org.robolectric.Robolectric;

/** What the merchant-centre tests of reviews, stores, customers, QR code and company info share. */
public class ZsCenter {

    /** Shows the main screen's BYW tab and waits for its seller header, which caches the current shop. */
    public static void bywTab(MainActivity main) {
        main.findViewById(R.id.tv_tab_byw).performClick();
        TestUtil.waitFor(() -> CacheHelper.getInstance().getZsSellerShop() != null);
    }

    /** Opens a function of the menu as its tap does (BusHelper.openFunction) and builds the started screen. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(MainActivity main, String enCode) {
        FunctionItem item = new FunctionItem();
        item.ENCode = enCode;
        BusHelper.openFunction(main, item);
        Intent intent = StandInSession.nextStarted();
        try {
            T screen = (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            TestUtil.waitForAnswers();
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The first view of this type under root, depth first. */
    public static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }
}
