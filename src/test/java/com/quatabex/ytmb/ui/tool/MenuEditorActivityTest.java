package com.quatabex.ytmb.ui.tool;

import static com.quatabex.ytmb.ui.MainActivityTest.findText;
import static com.quatabex.ytmb.ui.MainActivityTest.settle;
import static com.quatabex.ytmb.ui.MainActivityTest.waitForText;
import static com.quatabex.ytmb.ui.main.HomeFragmentTest.clickable;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.ui.MainActivity;
import com.quatabex.ytmb.ui.MainActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MenuEditorActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInSession.start();
    }

    @After
    public void tearDown() {
        StandInSession.stop(server);
    }

    @Test
    public void removeAddAndDragPlusMenuFunctionsAndSaveShowsTheNewMenu() throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        main.findViewById(R.id.tv_main_menu).performClick();
        // Waits until the popup list exists and its menu text has been filled in.
        TestUtil.waitFor(() -> TestUtil.findInWindows(R.id.list_view) instanceof android.widget.ListView
                && !MainActivityTest.menuText().isEmpty());
        MainActivityTest.clickMenu("功能布局");
        Intent intent = StandInSession.nextStarted();
        assertEquals(MenuEditorActivity.class.getName(), intent.getComponent().getClassName());
        MenuEditorActivity editor = Robolectric.buildActivity(MenuEditorActivity.class, intent).setup().get();
        View plus = editor.findViewById(R.id.rv_menu_plus_list);
        waitForText(plus, "我的二维码");

        // remove 我的二维码 from the plus menu
        clickable(findText(plus, "我的二维码")).performClick();
        // Confirms the removal dialog.
        TestUtil.findInWindows(R.id.md_buttonDefaultPositive).performClick();
        settle(() -> findText(plus, "我的二维码") == null);

        // fill a free slot with 设置 from the catalogue
        ShadowLooper.idleMainLooper();
        clickable(findText(plus, "点击添加")).performClick();
        TestUtil.waitFor(() -> TestUtil.findInWindows(R.id.btn_pop_choose) != null);
        // Narrows the text search to the picker popup's own view tree.
        View picker = TestUtil.findInWindows(R.id.btn_pop_choose).getRootView();
        clickable(waitForText(picker, "设置")).performClick();
        TestUtil.findInWindows(R.id.btn_pop_choose).performClick();
        waitForText(plus, "设置");

        // drag 设置 to the front, as the list's drag helper reports the gesture
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) plus;
        // The callback is built over the list's adapter and driven by hand, in the order a real
        // gesture calls it: select, move, then clear.
        com.quatabex.ytmb.helper.DragItemCallback drag = new com.quatabex.ytmb.helper.DragItemCallback(
                (com.chad.library.adapter.base.BaseItemDraggableAdapter) list.getAdapter());
        // After the removal and the addition, the new item sits last at position 3 of the four.
        androidx.recyclerview.widget.RecyclerView.ViewHolder from = list.findViewHolderForAdapterPosition(3);
        drag.onSelectedChanged(from, androidx.recyclerview.widget.ItemTouchHelper.ACTION_STATE_DRAG);
        // Moves it from position 3 to position 0; the trailing zeros are the x and y of the drop.
        drag.onMoved(list, from, 3, list.findViewHolderForAdapterPosition(0), 0, 0, 0);
        drag.clearView(list, from);

        editor.findViewById(R.id.actionbar_right_btn).performClick();
        TestUtil.waitFor(editor::isFinishing);
        JSONObject saved = server.data("standin-main.json").getJSONObject("tools").getJSONObject("ytdemo/1001");
        // The saved list starts with the moved item's id, and the other three keep their order.
        assertEquals("[10005,10001,10002,10003]", saved.getJSONArray("1").toJSONString());

        // the main menu shows the saved set
        TestUtil.waitFor(() -> main.findViewById(R.id.tv_main_menu) != null);
        main.findViewById(R.id.tv_main_menu).performClick();
        TestUtil.waitFor(() -> TestUtil.findInWindows(R.id.list_view) instanceof android.widget.ListView
                && "设置\n扫一扫\n消息\n功能布局\n".equals(MainActivityTest.menuText()));
    }
}
