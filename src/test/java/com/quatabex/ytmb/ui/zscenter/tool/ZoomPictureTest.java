/*
 * Robolectric test of the picture viewer with a local file. A red 200x150 PNG is written to the
 * cache directory and opened through Navigator as the only image. The test checks the title and
 * the 1/1 counter, then taps the photo and checks that the screen closes only after the main
 * looper runs on.
 */
package com.quatabex.ytmb.ui.zscenter.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.model.zscenter.ImgZoom;
import com.quatabex.ytmb.ui.MainActivity;
import com.quatabex.ytmb.ui.zscenter.ZsCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import io.rong.photoview.PhotoView;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ZoomPictureTest {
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
    public void localPictureIsShownByPathAndATapOnItCloses() throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        File file = new File(main.getCacheDir(), "local.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<ImgZoom> images = new ArrayList<>();
        // The other three arguments are null or false, so the image is known to the viewer only by
        // its file path.
        images.add(new ImgZoom(null, null, false, file.getPath()));
        Navigator.openZoomPicture(main, null, images, 0);
        // Robolectric only records the intent Navigator started, so the test takes it and builds
        // and sets up the activity itself.
        ZoomPictureActivity zoom = Robolectric.buildActivity(ZoomPictureActivity.class, StandInSession.nextStarted()).setup().get();
        assertTrue(TestUtil.windowsText().contains("图片浏览"));
        // With one image at index 0, the counter reads index plus one over the count, giving 1/1.
        assertTrue(TestUtil.windowsText().contains("1/1"));

        PhotoView photo = ZsCenter.find(zoom.findViewById(R.id.view_pager), PhotoView.class);
        // The picture can load after setup, so the tap waits until the view holds a drawable.
        TestUtil.waitFor(() -> photo.getDrawable() != null);
        // The tap lands in the centre of the view, which is inside the picture.
        float x = photo.getWidth() / 2f;
        float y = photo.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, with no move between them, make a single
        // tap.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A single tap is only confirmed once the double-tap timeout has passed, so the screen is
        // still open right after the up event.
        assertFalse(zoom.isFinishing());
        // Running the main looper on for one second passes that timeout and runs the delayed
        // close.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(zoom.isFinishing());
    }
}
