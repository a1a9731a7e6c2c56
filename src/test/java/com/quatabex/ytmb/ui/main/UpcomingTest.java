package com.quatabex.ytmb.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.helper.SingletonAppExecutors;
import com.quatabex.ytmb.model.ytmb.LoginUser;
import com.quatabex.ytmb.model.ytmb.UserRemainToBeDone;
import com.quatabex.ytmb.ui.MainActivity;
import com.quatabex.ytmb.ui.adapter.ytmb.UpcomingAdapter;
import com.quatabex.ytmb.ui.web.WebActivity;
import com.quatabex.ytmb.widget.RecyclerListView;
import com.quatabex.ytmb.widget.RefreshLayouts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpcomingTest {
    private StandInServer server;
    private MainActivity main;
    /**
     * Set by open, so it stays null in a test until open has run.
     */
    private UpcomingActivity upcoming;

    @Before
    public void setUp() throws Exception {
        server = StandInSession.start();
        main = StandInSession.login("ytdemo", "1001", "123456");
    }

    @After
    public void tearDown() {
        StandInSession.stop(server);
    }

    /**
     * Opens the to-do screen as the home tab does and waits for the chosen type's first page: its
     * rows show, and the empty view does not.
     */
    private void open(String basicType, int rows) {
        // openUpcoming only starts the activity, and Robolectric records started Intents without
        // launching them, so the test takes the Intent and builds the activity itself.
        Navigator.openUpcoming(main, basicType);
        Intent intent = StandInSession.nextStarted();
        // Giving the window focus matches a screen the user actually sees.
        upcoming = Robolectric.buildActivity(UpcomingActivity.class, intent).setup().windowFocusChanged(true).get();
        TestUtil.waitFor(() -> !tabs().isEmpty());
        settle();    // the screen selects the chosen tab a moment after the tabs are built
        // The wait ends only once exactly that many rows are loaded, so rows must be the size of
        // the chosen type's first page.
        TestUtil.waitFor(() -> adapter().getData().size() == rows);
        TestUtil.waitForAnswers();
        assertFalse(TestUtil.windowsText().contains("暂时没有待办"));
    }

    /** Lets the main looper's clock run on, so delayed work and layout passes happen. */
    private static void settle() {
        // idleFor advances the looper clock by 300 ms and runs every task posted for that span,
        // including the postDelayed work that a plain idle would leave waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private RecyclerListView list() {
        return upcoming.findViewById(R.id.rv_upcoming_list);
    }

    private UpcomingAdapter adapter() {
        return (UpcomingAdapter) list().getAdapter();
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (UserRemainToBeDone item : adapter().getData()) titles.add(item.Basic_Title);
        return titles;
    }

    /** The row shown for the item with this title. */
    private View row(String title) {
        // A missing title gives -1, so findViewHolderForAdapterPosition returns null and reading
        // itemView throws. Scrolling first and settling is needed because a view holder exists
        // only for a row that has been laid out.
        int position = titles().indexOf(title);
        list().scrollToPosition(position);
        settle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the server's copy of an item, so a test sees what its requests changed there. It
     * returns null when no item has that Code, as after a clear.
     */
    private JSONObject stored(int code) {
        for (Object o : server.data("standin-todo.json").getJSONArray("items")) {
            if (((JSONObject) o).getIntValue("Code") == code) return (JSONObject) o;
        }
        return null;
    }

    private List<String> tabs() {
        TabLayout tabLayout = upcoming.findViewById(R.id.tab_layout_upcoming);
        List<String> tabs = new ArrayList<>();
        // Collects the tab texts as shown, including any count in brackets.
        for (int i = 0; i < tabLayout.getTabCount(); i++) tabs.add(String.valueOf(tabLayout.getTabAt(i).getText()));
        return tabs;
    }

    /** Opens the row's "more" menu and taps the entry with this text. */
    private void moreMenu(String title, String entry) {
        row(title).findViewById(R.id.iv_more_menu).performClick();
        tapMenuEntry(entry);
    }

    /** Taps the entry with this text in the popup menu shown. */
    private void tapMenuEntry(String entry) {
        // The popup list is looked up by id across all windows, and each adapter item is cast to
        // FunctionItem and matched by its Name.
        ListView menu = (ListView) TestUtil.findInWindows(R.id.list_view);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (entry.equals(String.valueOf(((com.quatabex.ytmb.model.ytmb.FunctionItem) menu.getAdapter().getItem(i)).Name))) {
                // A null view still fires the list's item click listener for position i, and
                // idling the main looper then runs what that click posted.
                menu.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails loudly rather than tapping nothing when no entry has the text.
        throw new AssertionError("no menu entry " + entry);
    }

    /**
     * Depth-first search that returns the first EditText in the view tree, or null when there is
     * none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void typeTabsPageInAsTheListScrollsAndRefresh() {
        // With null as the type, the first tab is shown and its first page holds ten rows.
        open(null, 10);
        assertEquals(List.of("派件（10）", "系统通知（1）"), tabs());
        assertEquals("派件提醒 YT00880012", titles().get(0));

        // scrolling to the end loads page 2, the last one
        TestUtil.waitFor(() -> {
            // Each poll scrolls another 2000 px and lets layout run. The wait ends when page 2
            // raises the rows from 10 to 12, which shows the page size is ten.
            list().scrollBy(0, 2000);
            settle();
            return adapter().getData().size() == 12;
        });
        assertEquals("派件提醒 YT00880001", titles().get(11));

        // page 1 again (as a refresh, mark-read or tab switch loads it), answered while the sort
        // of the rows still waits: the rows shown stay the adapter's until the sorted page comes
        CountDownLatch sorting = new CountDownLatch(1);
        // This task blocks until countDown further on, which comes only after the refresh has
        // answered and the list has scrolled to page 2's rows.
        SingletonAppExecutors.getInstance().diskIO().execute(() -> {
            try {
                sorting.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        RefreshLayouts refresh = upcoming.findViewById(R.id.refreshLayout);
        list().scrollToPosition(0);
        settle();
        refresh.autoRefresh();
        // The refresh has ended while the sorted page is still held back, so the twelve rows are
        // still in the adapter and scrolling can reach page 2.
        TestUtil.waitFor(() -> !refresh.isRefreshing());
        list().scrollBy(0, 5000);    // down to the rows of page 2
        settle();
        sorting.countDown();
        // Once the sort is released, the sorted page 1 replaces all twelve rows and the count
        // drops to ten.
        TestUtil.waitFor(() -> adapter().getData().size() == 10);

        ((TabLayout) upcoming.findViewById(R.id.tab_layout_upcoming)).getTabAt(1).select();
        // The second tab lists just its two items, in this order.
        TestUtil.waitFor(() -> titles().equals(List.of("客户留言待回复", "服务续费提醒")));

        // an item the server adds shows after a pull to refresh
        JSONObject added = (JSONObject) stored(113).clone();
        added.put("Code", 200);
        added.put("Basic_Title", "新的留言");
        added.put("Basic_CreateTimeUTC", "2026-12-11T02:00:00");
        server.data("standin-todo.json").getJSONArray("items").add(added);
        refresh.autoRefresh();
        TestUtil.waitFor(() -> titles().equals(List.of("新的留言", "客户留言待回复", "服务续费提醒")));
        TestUtil.waitFor(() -> !refresh.isRefreshing());    // the last page ends the refresh too
    }

    @Test
    public void markReadAndTopAnItem() {
        // Passing the type name selects its tab, and that type's first page is ten rows.
        open("派件", 10);
        // the item has only action A: tapping its title runs it, without a tap on A first
        row("派件提醒 YT00880003").findViewById(R.id.tv_msg_title).performClick();
        // The read is checked three ways: on the server's stored item, on the row's unread dot,
        // and on the tab count, which goes from 10 to 9.
        TestUtil.waitFor(() -> stored(103).getBooleanValue("Basic_HasReaded"));
        TestUtil.waitFor(() -> row("派件提醒 YT00880003").findViewById(R.id.tv_read_point).getVisibility() != View.VISIBLE);
        TestUtil.waitFor(() -> tabs().get(0).equals("派件（9）"));
        TestUtil.waitForAnswers();    // the read reloads the tab counts and the list

        moreMenu("派件提醒 YT00880003", "置顶");
        // Topping moves the item to the first row, and the server stores Show_IsTop.
        TestUtil.waitFor(() -> "派件提醒 YT00880003".equals(titles().get(0)));
        assertTrue(stored(103).getBooleanValue("Show_IsTop"));
        assertEquals(View.VISIBLE, row("派件提醒 YT00880003").findViewById(R.id.tv_is_top).getVisibility());

        moreMenu("派件提醒 YT00880003", "取消置顶");
        // After untopping, the list returns to the first page's own order, which starts with item
        // YT00880012.
        TestUtil.waitFor(() -> "派件提醒 YT00880012".equals(titles().get(0)));
        assertFalse(stored(103).getBooleanValue("Show_IsTop"));
    }

    @Test
    public void delayIgnoreAndDeliverRemoveTheItem() {
        open("派件", 10);
        moreMenu("派件提醒 YT00880012", "延后提示");
        // The delay picker is found by its submit button's id, and the window text shows the delay
        // title.
        View picker = TestUtil.findInWindows(R.id.btnSubmit);
        assertTrue(TestUtil.windowsText().contains("延后提示"));
        picker.performClick();    // tomorrow, at this time of day
        TestUtil.waitFor(() -> !titles().contains("派件提醒 YT00880012"));
        assertNotNull(stored(112).getString("Basic_RemandTimeUTC"));

        moreMenu("派件提醒 YT00880011", "忽略");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // an ignore reloads the list: the server now shows the ten left
        TestUtil.waitFor(() -> adapter().getData().size() == 10 && !titles().contains("派件提醒 YT00880011"));
        TestUtil.waitForAnswers();
        // An ignore is stored on the server as the Ignored flag.
        assertTrue(stored(111).getBooleanValue("Ignored"));

        moreMenu("派件提醒 YT00880010", "转交");
        // Handing over first shows the courier list in an AlertDialog, and a MaterialDialog then
        // asks for confirmation with the chosen name.
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView couriers = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, couriers.getAdapter().getCount());
        assertEquals("李四", String.valueOf(couriers.getAdapter().getItem(0)));
        couriers.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(TestUtil.windowsText().contains("确定要转交给【李四】吗？"));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        TestUtil.waitFor(() -> !titles().contains("派件提醒 YT00880010"));
        // Confirming stores the chosen courier's id on the item as EMSUID.
        assertEquals(58, stored(110).getIntValue("EMSUID"));
        // Ten rows after the ignore's reload, minus the handed-over row, leaves nine.
        assertEquals(9, adapter().getData().size());
    }

    @Test
    public void actionButtonsOpenTheirPageAndTheSummaryShowsInADialog() {
        // This type holds two items.
        open("系统通知", 2);
        // 回复 asks for a text first and opens its page with it
        row("客户留言待回复").findViewById(R.id.btn_action_a).performClick();
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();    // the dialog takes its buttons' clicks once shown
        assertTrue(TestUtil.windowsText().contains("回复内容"));
        // The reply field is reached by walking the dialog's decor view.
        findEditText(input.getWindow().getDecorView()).setText("上午送到");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent web = StandInSession.nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The typed text is added to the reply page's URL as InputString, URL-encoded.
        assertEquals("https://web.app-service.example/todo/reply?InputString=%E4%B8%8A%E5%8D%88%E9%80%81%E5%88%B0", web.getStringExtra("URL"));
        // Running the action also marks the item read on the server.
        TestUtil.waitFor(() -> stored(113).getBooleanValue("Basic_HasReaded"));
        TestUtil.waitForAnswers();    // the read reloads the list

        // the summary, as the server wrote it, each time it is tapped
        for (int i = 0; i < 2; i++) {
            row("客户留言待回复").findViewById(R.id.tv_msg_content).performClick();
            MaterialDialog summary = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals("客户留言待回复", summary.getTitleView().getText().toString());
            assertEquals("客户 赵六 留言：明天上午能送到吗？", summary.getContentView().getText().toString());
            summary.getActionButton(DialogAction.POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        // The adapter's summary is unchanged after the dialog has shown it twice.
        assertEquals("客户 赵六 留言：明天上午能送到吗？", adapter().getData().get(0).Basic_Summary);
    }

    @Test
    public void menuMarksAllReadAndClearsTheReadOnes() {
        open("派件", 10);
        upcoming.findViewById(R.id.actionbar_right_btn).performClick();
        tapMenuEntry("一键已读");
        // Once everything is read, the tab title loses its bracketed count.
        TestUtil.waitFor(() -> tabs().get(0).equals("派件"));
        TestUtil.waitForAnswers();
        // Codes 101 to 112 are the twelve items of this type, and each one must now be read.
        for (int code = 101; code <= 112; code++) assertTrue(stored(code).getBooleanValue("Basic_HasReaded"));
        assertFalse(stored(113).getBooleanValue("Basic_HasReaded"));    // another type

        upcoming.findViewById(R.id.actionbar_right_btn).performClick();
        tapMenuEntry("清空已办");
        // Clearing removes the read items from the server's data, which empties this tab.
        TestUtil.waitFor(() -> adapter().getData().isEmpty());
        settle();    // the rebuilt tabs' delayed select, before the next rebuild reuses its tab
        TestUtil.waitForAnswers();
        assertTrue(TestUtil.windowsText().contains("暂时没有待办"));
        // Item 101 was read, so the clear deleted it from the server's data.
        assertNull(stored(101));
        assertNotNull(stored(115));    // 李四's

        // eleven new ones, then 清空已办 again: its reload leaves page 2 to come as the list scrolls
        for (int code = 201; code <= 211; code++) {
            // Each copy of 113 is made an unread item of this type with its own Code, for eleven
            // in all.
            JSONObject added = (JSONObject) stored(113).clone();
            added.put("Code", code);
            added.put("Basic_Type", "派件");
            added.put("Basic_HasReaded", false);
            server.data("standin-todo.json").getJSONArray("items").add(added);
        }
        upcoming.findViewById(R.id.actionbar_right_btn).performClick();
        tapMenuEntry("清空已办");
        // Of the eleven, the reload shows only the first page of ten, and scrolling brings in the
        // eleventh.
        TestUtil.waitFor(() -> adapter().getData().size() == 10);
        TestUtil.waitForAnswers();
        TestUtil.waitFor(() -> {
            list().scrollBy(0, 2000);
            settle();
            return adapter().getData().size() == 11;
        });
    }

    @Test
    public void expiredServiceShowsTheDialogInsteadOfTheScreen() {
        LoginUser user = CacheHelper.getInstance().getLoginUser();
        // Setting RelatedToEMS on the cached login user makes openUpcoming show the
        // expired-service dialog instead of starting the screen.
        user.RelatedToEMS = true;
        CacheHelper.getInstance().setLoginUser(user);
        Navigator.openUpcoming(main, "派件");
        assertTrue(TestUtil.windowsText().contains("服务已到期"));
        // No activity was started, so the next started activity is null.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anItemTheServerNoLongerHoldsShowsItsMessageAndStaysUnread() {
        open("派件", 10);
        // The row stays on screen while the server no longer holds its item.
        server.data("standin-todo.json").getJSONArray("items").remove(stored(110));    // handled elsewhere
        row("派件提醒 YT00880010").findViewById(R.id.btn_action_a).performClick();
        // The action's request fails, and the server's message is shown as a toast.
        TestUtil.waitFor(() -> "待办不存在或已处理".equals(TestUtil.latestToast()));
        // A failed action leaves the item unread both in the adapter's data and on the row's
        // unread dot.
        assertFalse(adapter().getData().get(titles().indexOf("派件提醒 YT00880010")).Basic_HasReaded);
        assertEquals(View.VISIBLE, row("派件提醒 YT00880010").findViewById(R.id.tv_read_point).getVisibility());
    }

    @Test
    public void aFailedRefreshDropsTheShownRows() {
        open("派件", 10);
        // With the server stopped the refresh fails, the adapter is cleared, and once the looper
        // idles the list has no child views left.
        server.stop();    // the server can't be reached
        ((RefreshLayouts) upcoming.findViewById(R.id.refreshLayout)).autoRefresh();
        TestUtil.waitFor(() -> adapter().getData().isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(0, list().getChildCount());
    }
}
