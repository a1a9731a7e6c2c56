/*
 * Robolectric tests of the home-screen widget of common functions. The first logs in and waits for
 * the main screen's common functions. It then checks that the widget shows its grid, that the
 * widget's service gives 9 cells with the second labelled 营业日报, and that a tap broadcast for index
 * 1 starts MainActivity, which then starts WebActivity with that function's URL. The second, with
 * no login, checks the empty state.
 */
package com.quatabex.ytmb.widget.desktop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.ui.MainActivity;
import com.quatabex.ytmb.ui.MainActivityTest;
import com.quatabex.ytmb.ui.web.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ComFunctionsAppWidgetProviderTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInSession.start();
    }

    @After
    public void tearDown() {
        StandInSession.stop(server);
    }

    /**
     * Robolectric's AppWidgetManager shadow inflates the layout, runs the provider's update for a
     * new widget id and returns the resulting view, so each call gives a widget built from the
     * data as it is at that moment.
     */
    private static View widget() {
        Context app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(ComFunctionsAppWidgetProvider.class, R.layout.app_widget_function_layout);
        return shadowOf(manager).getViewFor(id);
    }

    @Test
    public void widgetShowsTheCommonFunctionsAndATappedOneOpensInTheApp() throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        // The common functions must be loaded before the widget is built, or the widget would be
        // built with no functions.
        MainActivityTest.waitForText(main.findViewById(R.id.rv_common_function), "订单录入");
        View widget = widget();
        assertEquals(View.VISIBLE, widget.findViewById(R.id.gv_function).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.btn_open_app).getVisibility());

        // the grid's cells, as the launcher asks them of the widget's service (off the main thread)
        RemoteViewsService.RemoteViewsFactory cells = Robolectric.setupService(ComFunctionsAppWidgetAdapter.class).onGetViewFactory(new Intent());
        // The count must match the nine common functions loaded for this login.
        assertEquals(9, cells.getCount());
        AtomicReference<RemoteViews> cell = new AtomicReference<>();
        // The cell is built on another thread and handed back through the AtomicReference, which
        // TestUtil.await waits on.
        Executors.newSingleThreadExecutor().execute(() -> cell.set(cells.getViewAt(1)));
        // Applying the RemoteViews inflates them into a real view under a throwaway FrameLayout,
        // so the label text can be read.
        View shown = TestUtil.await(cell).apply(main, new FrameLayout(main));
        assertEquals("营业日报", ((TextView) shown.findViewById(R.id.iv_function_name)).getText().toString());

        // a tap opens the main screen, which runs the function
        main.finish();
        // Index 1 is the same cell checked above.
        Intent tap = new Intent(ComFunctionsAppWidgetProvider.ACTION_FUNCTION_CLICK).putExtra("data_index", 1);
        // The broadcast is given straight to onReceive, as a launcher tap would deliver it.
        new ComFunctionsAppWidgetProvider().onReceive(RuntimeEnvironment.getApplication(), tap);
        Intent open = StandInSession.nextStarted();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Setting up the reopened MainActivity makes it run the tapped function, which is seen as
        // the next started intent.
        Robolectric.buildActivity(MainActivity.class, open).setup();
        Intent web = StandInSession.nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://ems.portal.example/m/report/day", web.getStringExtra("URL"));
    }

    @Test
    public void withNoFunctionsTheWidgetOffersToOpenTheApp() {
        // With no login, the widget has no functions, so it shows the empty text and the open-app
        // button and hides the grid.
        View widget = widget();
        assertEquals(View.VISIBLE, widget.findViewById(R.id.tv_empty_txt).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.btn_open_app).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.gv_function).getVisibility());
    }
}
