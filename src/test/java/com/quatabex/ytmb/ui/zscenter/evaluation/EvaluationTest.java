/*
 * Drives the merchant-centre review screen against the server StandInSession starts, logging in
 * and opening the zs_evaluation function through BusHelper.openFunction, then building each
 * started activity by hand with Robolectric. setUp grants user 1001 the reply purview and adds
 * twenty answered reviews so the all-reviews list needs a second page, and tearDown stops the
 * server. The tests check paging of the waiting and all tabs, a review's detail and reply, the
 * picture viewer, refusal without the purview, and the empty waiting tab. Tabs are found by the
 * fragment's bundle_domain argument, with 1 for waiting and 0 for all.
 */
package com.quatabex.ytmb.ui.zscenter.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.model.ytmb.FunctionItem;
import com.quatabex.ytmb.model.zscenter.UserCommentModel;
import com.quatabex.ytmb.ui.MainActivity;
import com.quatabex.ytmb.ui.zscenter.tool.ZoomPictureActivity;
import com.quatabex.ytmb.widget.RefreshLayouts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EvaluationTest {
    /**
     * Started anew for each test; the tests read and change its JSON data directly, and changes
     * made before login are what the app then loads.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInSession.start();
        // Only user 1001 gets the reply purview here; the refusal test logs in as 1002 and expects
        // the reply box to stay closed.
        server.user("ytdemo", "1001").put("UserPurview", "[BYW_BYWConfig_EMSUserCommentReply]");
        // 20 more answered reviews of the second shop: the full list then takes two pages
        JSONObject data = server.data("standin-zscenter.json");
        for (int i = 0; i < 20; i++) {
            // Each copy of the answered review at index 3 gets its own C_ID, x0 to x19, and a
            // two-digit day of month from 01 to 20, so the copies are told apart and sort by time.
            JSONObject c = (JSONObject) data.getJSONArray("comments").getJSONObject(3).clone();
            c.put("C_ID", "x" + i);
            c.put("C_Time", String.format("2026-11-%02d 08:00:00", i + 1));
            data.getJSONArray("comments").add(c);
            // Each copy gets a reply whose C_PID names its C_ID, which marks it answered and keeps
            // it out of the waiting tab; with the five reviews already held, the all tab has 25
            // rows.
            JSONObject r = (JSONObject) data.getJSONArray("replies").getJSONObject(0).clone();
            r.put("C_PID", "x" + i);
            data.getJSONArray("replies").add(r);
        }
    }

    @After
    public void tearDown() {
        StandInSession.stop(server);
    }

    /**
     * Takes the same path as a menu tap, then builds the activity from the intent StandInSession
     * captured; unlike ZsCenter.open it does not wait for answers, so callers wait on list counts
     * instead.
     */
    private static EvaluationActivity open(MainActivity main) {
        FunctionItem item = new FunctionItem();
        item.ENCode = "zs_evaluation";
        BusHelper.openFunction(main, item);
        Intent intent = StandInSession.nextStarted();
        return Robolectric.buildActivity(EvaluationActivity.class, intent).setup().get();
    }

    /**
     * Returns the ReviewListFragment whose bundle_domain argument equals domain, and fails the
     * test when no fragment matches.
     */
    private static ReviewListFragment tab(EvaluationActivity a, int domain) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof ReviewListFragment && f.getArguments().getInt("bundle_domain") == domain) return (ReviewListFragment) f;
        throw new AssertionError("no tab " + domain);
    }

    private static ListView list(ReviewListFragment f) {
        return f.getView().findViewById(R.id.rv_upcoming_list);
    }

    @Test
    public void pagesReviewsAndRepliesToOne() throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        // the user's own grant counts when the server sends no role grants at all
        CacheHelper.getInstance().getEMSPurview().RolePurview = null;
        EvaluationActivity a = open(main);
        ReviewListFragment waiting = tab(a, 1);
        // Four rows are the reviews with no reply yet; the first row is checked by customer name
        // to pin the order the list shows.
        TestUtil.waitFor(() -> list(waiting).getCount() == 4);
        // only the shown tab loaded
        assertFalse(tab(a, 0).mHasLoadedOnce);
        assertEquals("顾客戊", ((UserCommentModel.ResponseDataBean.UserComment) list(waiting).getItemAtPosition(0)).U_Name);

        // Pager index 1 is the all tab, domain 0; its first page holds 20 rows, and autoLoadMore
        // fetches the remaining 5 to reach 25.
        a.viewPager.setCurrentItem(1);
        ReviewListFragment all = tab(a, 0);
        TestUtil.waitFor(() -> list(all).getCount() == 20);
        ((RefreshLayouts) all.getView().findViewById(R.id.refreshLayout)).autoLoadMore();
        TestUtil.waitFor(() -> list(all).getCount() == 25);

        // the review with two pictures opens its detail; a reply is sent and shown
        ListView rows = list(waiting);
        // Finds the row of review c1, the one with two pictures, and taps it; the detail screen is
        // built from the intent that tap started.
        int pos = 0;
        while (!"c1".equals(((UserCommentModel.ResponseDataBean.UserComment) rows.getItemAtPosition(pos)).C_ID)) pos++;
        rows.performItemClick(rows.getAdapter().getView(pos, null, rows), pos, pos);
        ReviewInfoActivity info = Robolectric.buildActivity(ReviewInfoActivity.class, StandInSession.nextStarted()).setup().get();
        ListView replies = info.findViewById(R.id.list_view);
        assertEquals(2, ((LinearLayout) info.findViewById(R.id.ll_review_img)).getChildCount());
        // the reply box opens once the replies have loaded and the purview is known
        TestUtil.waitFor(() -> {
            info.findViewById(R.id.tv_review_comment).performClick();
            return info.findViewById(R.id.rl_review_comment).getVisibility() == View.VISIBLE;
        });
        ((EditText) info.findViewById(R.id.et_review_comment)).setText("谢谢您的好评");
        // Runs pending main-thread work from setText before the submit tap.
        ShadowLooper.idleMainLooper();
        info.findViewById(R.id.btn_review_submit).performClick();
        TestUtil.waitFor(() -> replies.getCount() == 2); // header + the reply
        assertTrue(TestUtil.windowsText().contains("谢谢您的好评"));
        // The server appends the reply, so its last entry must point to c1.
        JSONArray held = server.data("standin-zscenter.json").getJSONArray("replies");
        assertEquals("c1", held.getJSONObject(held.size() - 1).getString("C_PID"));

        // the answered review has left the waiting tab
        ((RefreshLayouts) waiting.getView().findViewById(R.id.refreshLayout)).autoRefresh();
        TestUtil.waitFor(() -> list(waiting).getCount() == 3);
    }

    /**
     * Tapping the second thumbnail, child 1, must open the viewer at page 1 with the counter 2/2;
     * moving to page 0 must change the counter to 1/2.
     */
    @Test
    public void thumbnailOpensTheZoomViewerWhichSwipes() throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        EvaluationActivity a = open(main);
        ReviewListFragment waiting = tab(a, 1);
        TestUtil.waitFor(() -> list(waiting).getCount() == 4);
        ListView rows = list(waiting);
        int pos = 0;
        while (!"c1".equals(((UserCommentModel.ResponseDataBean.UserComment) rows.getItemAtPosition(pos)).C_ID)) pos++;
        View row = rows.getAdapter().getView(pos, null, rows);
        ((LinearLayout) row.findViewById(R.id.ll_review_img)).getChildAt(1).performClick();

        Intent intent = StandInSession.nextStarted();
        ZoomPictureActivity zoom = Robolectric.buildActivity(ZoomPictureActivity.class, intent).setup().get();
        androidx.viewpager.widget.ViewPager pager = zoom.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(TestUtil.windowsText().contains("2/2"));
        pager.setCurrentItem(0);
        assertTrue(TestUtil.windowsText().contains("1/2"));
    }

    @Test
    public void replyWithoutThePurviewIsRefused() throws Exception {
        // User 1002 has no reply purview set in setUp.
        MainActivity main = StandInSession.login("ytdemo", "1002", "654321");
        EvaluationActivity a = open(main);
        a.viewPager.setCurrentItem(1);
        ReviewListFragment all = tab(a, 0);
        TestUtil.waitFor(() -> list(all).getCount() == 20);
        ListView rows = list(all);
        int pos = 0;
        while (!"c2".equals(((UserCommentModel.ResponseDataBean.UserComment) rows.getItemAtPosition(pos)).C_ID)) pos++;
        rows.performItemClick(rows.getAdapter().getView(pos, null, rows), pos, pos);
        ReviewInfoActivity info = Robolectric.buildActivity(ReviewInfoActivity.class, StandInSession.nextStarted()).setup().get();
        // the review's earlier reply is shown
        TestUtil.waitFor(() -> ((ListView) info.findViewById(R.id.list_view)).getCount() == 2);
        assertTrue(TestUtil.windowsText().contains("抱歉让您久等了"));
        // Waiting for all answers first makes sure the purview is known, so the toast comes from
        // the refusal and not from data still loading.
        TestUtil.waitForAnswers();
        info.findViewById(R.id.tv_review_comment).performClick();
        assertEquals("无回复评论的操作权限", TestUtil.latestToast());
        assertFalse(info.findViewById(R.id.rl_review_comment).getVisibility() == View.VISIBLE);
    }

    @Test
    public void emptyWaitingTabMovesToAllReviewsAndDetailWithoutReviewCloses() throws Exception {
        // every review of the stand-in answered
        JSONObject data = server.data("standin-zscenter.json");
        // Replies for c1, c3, c4 and c5 leave no review unanswered, so the waiting tab loads
        // empty.
        for (String id : new String[]{"c1", "c3", "c4", "c5"}) {
            JSONObject r = (JSONObject) data.getJSONArray("replies").getJSONObject(0).clone();
            r.put("C_PID", id);
            data.getJSONArray("replies").add(r);
        }
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        EvaluationActivity a = open(main);
        // An empty waiting tab makes the activity switch the pager to index 1, the all tab.
        TestUtil.waitFor(() -> a.viewPager.getCurrentItem() == 1);
        TestUtil.waitFor(() -> list(tab(a, 0)).getCount() == 20);
        assertEquals(0, list(tab(a, 1)).getCount());

        // An intent with no review in it makes the detail screen finish at once.
        ReviewInfoActivity info = Robolectric.buildActivity(ReviewInfoActivity.class, new Intent(main, ReviewInfoActivity.class)).setup().get();
        assertTrue(info.isFinishing());
    }
}
