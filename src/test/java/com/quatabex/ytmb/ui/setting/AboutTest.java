package com.quatabex.ytmb.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.ui.MainActivity;
import com.quatabex.ytmb.ui.web.WebActivity;
import com.quatabex.ytmb.util.DeviceInfoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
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
    public void aboutShowsTheVersionAndOpensThePrivacyPolicy() throws Exception {
        SettingActivity settings = SettingTest.openSettings("1001", "123456");
        // Runs work the settings screen posted during setup before its row is clicked.
        ShadowLooper.idleMainLooper();
        settings.onClick(settings.findViewById(R.id.ll_app_about));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, StandInSession.nextStarted()).setup().get();
        // The expected label is the literal prefix, then "V", the version name, a dot and the
        // version code; for example, name 1.2 and code 7 give "示例应用 V1.2.7".
        assertEquals("示例应用 V" + DeviceInfoUtils.getVersionName() + "." + DeviceInfoUtils.getVersionCode(),
                ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());

        about.onClick(about.findViewById(R.id.tv_user_privacy));
        Intent web = StandInSession.nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Only part of the URL is checked, so the host and path around the marker may change
        // without failing the test.
        assertTrue(web.getStringExtra("URL").contains("privacypolicy"));
    }

    @Test
    public void appInfoListsTheSignedInSession() throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        Navigator.openAppInfo(main);
        AppInfoActivity info = Robolectric.buildActivity(AppInfoActivity.class, StandInSession.nextStarted()).setup().get();
        ListAdapter adapter = ((android.widget.ListView) info.findViewById(R.id.list_view)).getAdapter();
        List<String> rows = new ArrayList<>();
        // Rows are compared by their String.valueOf text, and rows.toString() is the failure
        // message, so a miss prints every row the adapter held.
        for (int i = 0; i < adapter.getCount(); i++) rows.add(String.valueOf(adapter.getItem(i)));
        assertTrue(rows.toString(), rows.contains("EMSUID：57"));
        assertTrue(rows.toString(), rows.contains("NetHttpPort：8090"));
        assertTrue(rows.toString(), rows.contains("NetAddress：ems.app-service.example"));
        assertTrue(rows.toString(), rows.contains("OutOfServiceTimeUTC：2030-12-31T00:00:00"));
    }
}
