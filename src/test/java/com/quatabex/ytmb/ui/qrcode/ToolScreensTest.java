/*
 * Each test logs in, reaches a tool screen through MainActivity.ShowQrScanActivity or
 * BusHelper.openFunction, and then builds it from the Intent that was started. Scanner input is a
 * QR code drawn into a PNG file and handed back as an album pick. Contacts come from a
 * ContentProvider registered under the contacts authority. Shown text is read by walking view
 * trees. Location fixes come from the shadow LocationManager, and the drawn route is checked by
 * counting pixels.
 */
package com.quatabex.ytmb.ui.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.map.TracingActivity;
import com.quatabex.ytmb.model.ytmb.FunctionItem;
import com.quatabex.ytmb.ui.MainActivity;
import com.quatabex.ytmb.ui.setting.AppInfoActivity;
import com.quatabex.ytmb.ui.tool.ContactsActivity;
import com.quatabex.ytmb.ui.tool.TestActivity;
import com.quatabex.ytmb.ui.web.WebActivity;
import com.quatabex.ytmb.util.AlbumUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/** QR scan, phone contacts, the test screen and route tracing, as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {
    private StandInServer server;
    private MainActivity main;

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
     * Fails unless the next started Intent targets this class, and otherwise builds the activity
     * through its full lifecycle setup.
     */
    private static <T extends Activity> T open(Class<T> type) {
        Intent intent = StandInSession.nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Only ENCode and the int code vary between tests. com_test leads to TestActivity, com_tracing
     * to TracingActivity, and TagAddContacts to ContactsActivity.
     */
    private static FunctionItem function(String enCode, int code) {
        FunctionItem item = new FunctionItem("f", "", true, code);
        item.ENCode = enCode;
        return item;
    }

    private static Uri image(String qrText) throws Exception {
        // The picture is a white 300 by 300 bitmap. When text is given, the QR matrix of the same
        // size is painted black pixel by pixel, so null gives a picture with no code in it.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (qrText != null) {
            BitMatrix matrix = new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, 300, 300);
            for (int x = 0; x < 300; x++)
                for (int y = 0; y < 300; y++)
                    if (matrix.get(x, y)) bitmap.setPixel(x, y, Color.BLACK);
        }
        // The PNG goes to a temp file, and its file Uri is what the album pick returns.
        File file = File.createTempFile("album", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static void pickFromAlbum(AliScanActivity scan, Uri picked) {
        scan.findViewById(R.id.actionbar_right_btn).performClick();
        // The album button must ask for a result with the album request code, and its Intent must
        // be ACTION_PICK. The picked Uri then comes back as a RESULT_OK result.
        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(AlbumUtils.REQUEST_CODE_ALBUM, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, shadowOf(scan).getNextStartedActivity().getAction());
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void scanDecodesAlbumImages() throws Exception {
        main.ShowQrScanActivity();
        AliScanActivity scan = open(AliScanActivity.class);
        pickFromAlbum(scan, image(null));
        // A picture with no code gives the no-code message instead of a page.
        TestUtil.waitFor(() -> TestUtil.windowsText().contains("未发现二维码/条形码"));

        pickFromAlbum(scan, image("A-1001 sample"));
        Intent web = StandInSession.nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Plain text goes to the scan-code page, URL-encoded as its scancode parameter. A scanned
        // URL is opened as it is, as the next check shows.
        assertEquals("https://mobile.example/pages/subpart/scancodepage?scancode=" + Uri.encode("A-1001 sample"), web.getStringExtra("URL"));

        main.ShowQrScanActivity();
        pickFromAlbum(open(AliScanActivity.class), image("https://mobile.example/goods/7"));
        assertEquals("https://mobile.example/goods/7", StandInSession.nextStarted().getStringExtra("URL"));
    }

    /** The phone's contacts, as the contacts provider answers them. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"张三", "13800000001"});
            cursor.addRow(new Object[]{"amy", "13900000002"});
            cursor.addRow(new Object[]{"Alice", "13700000003"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static String rowsText(RecyclerView list) {
        // Measuring and laying out at 720 by 4000 px attaches every row, so all of them are read,
        // not just those in a default-sized viewport.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) collect(list.getChildAt(i), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // Only visible TextViews count, and each text is followed by '|'. For example, a header
        // row A followed by Alice gives "A|Alice|".
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) text.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
    }

    @Test
    public void contactsListAndSearch() {
        // Registering the provider under the contacts authority makes the screen's contact queries
        // reach PhoneContacts.
        Robolectric.buildContentProvider(PhoneContacts.class).create(ContactsContract.AUTHORITY);
        BusHelper.openFunction(main, function("", FunctionItem.TagAddContacts));
        ContactsActivity contacts = open(ContactsActivity.class);
        RecyclerView list = contacts.findViewById(R.id.rv_contacts_list);
        // More than three items means letter headers have been added to the three contacts.
        TestUtil.waitFor(() -> list.getAdapter().getItemCount() > 3);
        // one header a letter, whatever the case of the name
        assertEquals("A|Alice|amy|Z|张三|", rowsText(list).replaceAll("^[^A]*", ""));

        EditText search = contacts.findViewById(R.id.et_search);
        // Only amy's number, 13900000002, begins with 1390.
        search.setText("1390");
        RecyclerView found = contacts.findViewById(R.id.rv_contacts_search_list);
        assertEquals("amy|", rowsText(found));
        // the header A copies Alice's number, but a search finds only contacts
        search.setText("1370");
        assertEquals("Alice|", rowsText(found));
        // the no-match hint goes with the text
        search.setText("1111");
        View tips = contacts.findViewById(R.id.tv_contacts_search_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        search.setText("");
        // Clearing the text hides the hint again.
        assertEquals(View.GONE, tips.getVisibility());
    }

    @Test
    public void contactsSearchWithoutTheContactsPermissionFindsNothing() {
        // With READ_CONTACTS denied, the search list stays empty even for a letter that appears in
        // the names.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        BusHelper.openFunction(main, function("", FunctionItem.TagAddContacts));
        ContactsActivity contacts = open(ContactsActivity.class);
        ((EditText) contacts.findViewById(R.id.et_search)).setText("a");
        assertEquals("", rowsText(contacts.findViewById(R.id.rv_contacts_search_list)));
    }

    private static View button(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text. It returns null
     * when there is none, so a missing button makes the caller's performClick throw.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void testScreenButtonsRunWhatTheyName() {
        BusHelper.openFunction(main, function("com_test", 0));
        TestActivity test = open(TestActivity.class);
        button(test, "App信息").performClick();
        // open checks that this tap started AppInfoActivity.
        open(AppInfoActivity.class);
        button(test, "Debug模式").performClick();
        assertEquals("开启成功", TestUtil.latestToast());
        button(test, "测试支付").performClick();
        assertEquals("未安装微信", TestUtil.latestToast());
        button(test, "同步特殊数据").performClick();
        // This toast comes later than the others, so it is polled for instead of read at once.
        TestUtil.waitFor(() -> "同步成功".equals(TestUtil.latestToast()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tracingDrawsTheRouteToTheAddress() {
        // The GPS fix is set before the screen opens, so tracing already has a current location.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(fix);
        BusHelper.openFunction(main, function("com_tracing", 0));
        TracingActivity tracing = open(TracingActivity.class);
        assertTrue(tracing.findViewById(R.id.tracing_mapView).isShown());
        tracing.findViewById(R.id.actionbar_right_btn).performClick();
        // The right action-bar button starts the route, and the distance toast shows once the
        // route is in.
        TestUtil.waitFor(() -> String.valueOf(TestUtil.latestToast()).startsWith("距离大概:"));
        // the route's line on the map, over its plain background
        View map = tracing.findViewById(R.id.tracing_mapView);
        Bitmap shot = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(shot));
        // Counts pixels whose blue exceeds red by more than 60. More than 100 of them is taken as
        // the drawn route line standing out from the plain map.
        int blue = 0;
        for (int x = 0; x < shot.getWidth(); x++)
            for (int y = 0; y < shot.getHeight(); y++)
                if (Color.blue(shot.getPixel(x, y)) > Color.red(shot.getPixel(x, y)) + 60) blue++;
        assertTrue(blue > 100);
    }

    @Test
    public void tracingLocateWithoutAFixEndsItsSpinner() {
        // No fix is simulated here, so the locate button gets no location.
        BusHelper.openFunction(main, function("com_tracing", 0));
        TracingActivity tracing = open(TracingActivity.class);
        tracing.findViewById(R.id.btn_map_location).performClick();
        // The locate icon comes back and the progress spinner is hidden, so the wait does not
        // leave the spinner running.
        TestUtil.waitFor(() -> tracing.findViewById(R.id.iv_location).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tracing.findViewById(R.id.pb_location).getVisibility());
    }
}
