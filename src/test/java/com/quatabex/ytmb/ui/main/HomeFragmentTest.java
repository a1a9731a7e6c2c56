/*
 * Checks the home page of the main screen: the common functions grid pages with its arrows and a
 * tapped function opens and has its use recorded on the server; a role panel cell opens its chart;
 * an upcoming row opens its to-do type; a renewal bar shows near the service end; and a pull
 * refresh updates the upcoming summary. clickable finds the view that takes a tap and is shared
 * with FunctionFragmentTest; row finds a to-do type's row. setUp and tearDown start and stop the
 * server session.
 */
package com.quatabex.ytmb.ui.main;

import static com.quatabex.ytmb.ui.MainActivityTest.findText;
import static com.quatabex.ytmb.ui.MainActivityTest.settle;
import static com.quatabex.ytmb.ui.MainActivityTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.ui.MainActivity;
import com.quatabex.ytmb.ui.web.WebActivity;
import com.quatabex.ytmb.widget.RecyclerListView;
import com.quatabex.ytmb.widget.RefreshLayouts;
import com.quatabex.ytmb.widget.pagerLayoutManager.PagerGridLayoutManager;
import com.quatabex.ytmb.widget.positionFunctionView.PositionFunctionView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInSession.start();
    }

    @After
    public void tearDown() {
        StandInSession.stop(server);
    }

    /** The view the tap goes to: the nearest one up the tree with a click listener. */
    public static View clickable(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // Climbs parents until one has a click listener; if none up to the root does, the cast of
        // a non-View parent throws.
        return view;
    }

    /** The summary row of the to-do type. */
    private static View row(ViewGroup upcoming, String type) {
        // Climbs from the matched text to the ancestor that is a direct child of the upcoming
        // layout. Returns null when no view shows the text yet.
        View view = findText(upcoming, type);
        if (view == null) return null;
        while (view.getParent() != upcoming) view = (View) view.getParent();
        return view;
    }

    @Test
    public void gridPagesAndOpensKpiCellOpensItsChartUpcomingRowOpensToDos() throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        RecyclerListView grid = main.findViewById(R.id.rv_common_function);
        waitForText(grid, "订单录入");
        PagerGridLayoutManager pages = (PagerGridLayoutManager) grid.getLayoutManager();
        // The grid's functions fill 3 pages.
        assertEquals(3, pages.getTotalPageCount());
        main.findViewById(R.id.ico_arrow_right).performClick();
        // The right arrow moves the grid from page 0 to page 1, and the left arrow brings it back.
        settle(() -> pages.getPageIndexByOffset() == 1);
        // ButterKnife takes the next click only after the looper ran
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.ico_arrow_left).performClick();
        settle(() -> pages.getPageIndexByOffset() == 0);

        // a tapped function opens, and its use is recorded
        clickable(waitForText(grid, "订单录入")).performClick();
        Intent web = StandInSession.nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://ems.portal.example/m/order/new", web.getStringExtra("URL"));
        JSONObject usage = server.data("standin-main.json").getJSONObject("usage");
        // Usage is recorded on the server under the key "ytdemo/1001", by function id, after the
        // tap, so the test waits for it.
        TestUtil.waitFor(() -> usage.getJSONObject("ytdemo/1001") != null && usage.getJSONObject("ytdemo/1001").containsKey("11001"));

        // the role panel shows the day's figures; a tapped cell opens the panel and its chart
        PositionFunctionView panel = main.findViewById(R.id.pf_view);
        waitForText(panel, "1610");
        // The tap on the cell opens the panel, which then shows the other figures.
        clickable(findText(panel, "订单数")).performClick();
        waitForText(panel, "回款额");
        LineChart[] chart = new LineChart[1];
        // From the label it climbs to the ancestor that holds pf_chart_view and takes that view's
        // first child as the chart, waiting until the chart has 5 entries.
        settle(() -> {
            View item = findText(panel, "回款额");
            while (item != null && item.findViewById(R.id.pf_chart_view) == null) item = (View) item.getParent();
            chart[0] = item == null ? null : (LineChart) ((ViewGroup) item.findViewById(R.id.pf_chart_view)).getChildAt(0);
            return chart[0] != null && chart[0].getData() != null && ((LineData) chart[0].getData()).getEntryCount() == 5;
        });
        // The fifth entry, at index 4, has the value 16.
        assertEquals(16f, ((LineData) chart[0].getData()).getDataSetByIndex(0).getEntryForIndex(4).getY(), 0f);

        // an upcoming row opens its to-do type
        LinearLayout upcoming = main.findViewById(R.id.ll_home_upcoming);
        waitForText(upcoming, "派件");
        clickable(findText(upcoming, "派件")).performClick();
        Intent todo = StandInSession.nextStarted();
        assertEquals(UpcomingActivity.class.getName(), todo.getComponent().getClassName());
        assertEquals("派件", todo.getStringExtra("Basic_Type"));
    }

    @Test
    public void renewalBarShowsNearTheServiceEndAndPullRefreshesTheSummary() throws Exception {
        // Writes the time in UTC with no zone suffix.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONObject ems = server.data().getJSONArray("enterprises").getJSONObject(0).getJSONObject("EMS");
        // Puts the service end 10 days and 1 hour from now: 10 × 24 × 3600 × 1000 = 864,000,000 ms
        // plus 3,600,000 ms gives 867,600,000 ms, and the bar is expected to say 10 days.
        ems.put("OutOfServiceTimeUTC", iso.format(new Date(System.currentTimeMillis() + 10L * 24 * 3600 * 1000 + 3600 * 1000)));
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        TextView bar = main.findViewById(R.id.tv_noti);
        TestUtil.waitFor(() -> main.findViewById(R.id.ll_noti).getVisibility() == View.VISIBLE);
        assertTrue(bar.getText().toString().contains("将于10天后过期"));
        main.findViewById(R.id.ll_noti).performClick();
        assertTrue(StandInSession.nextStarted().getStringExtra("URL").contains("emsproductbuy"));

        // a to-do read elsewhere leaves the summary's unread count after a pull
        LinearLayout upcoming = main.findViewById(R.id.ll_home_upcoming);
        waitForText(upcoming, "系统通知");
        // Keeps this row's view so the later check can require a rebuilt row.
        View notice = row(upcoming, "系统通知");
        assertEquals(View.VISIBLE, notice.findViewById(R.id.tv_upcoming_count).getVisibility());
        // Marks the server's notices read, as if they were read on another device.
        for (Object o : server.data("standin-todo.json").getJSONArray("items")) {
            JSONObject item = (JSONObject) o;
            if ("系统通知".equals(item.getString("Basic_Type"))) item.put("Basic_HasReaded", true);
        }
        ((RefreshLayouts) main.findViewById(R.id.refreshLayout)).autoRefresh();
        settle(() -> {
            View row = row(upcoming, "系统通知");
            // Requires a new row view, so the old row's state can't pass the check before the
            // refresh lands.
            return row != null && row != notice && row.findViewById(R.id.tv_upcoming_count).getVisibility() != View.VISIBLE;
        });
    }
}
