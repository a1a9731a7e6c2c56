/*
 * Exercises DBHelper's timed cache. An entry inserted with a long lifetime is read back as a
 * parsed LoginMsg. One whose lifetime has passed answers its callback exactly once, with null.
 */
package com.quatabex.ytmb.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.model.ytmb.LoginMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void cacheEntryAnswersUntilItExpiresThenOnceWithNothing() {
        DBHelper db = DBHelper.getInstance();
        db.insertCache("live", "{\"ytca\":\"ytdemo\",\"userCode\":\"1001\"}", 60000);
        // The 30 ms sleep below outlasts this entry's lifetime of 1, so by the query the test
        // expects "old" to have expired.
        db.insertCache("old", "{\"ytca\":\"ytdemo\"}", 1);
        try {
            Thread.sleep(30);
        } catch (InterruptedException ignored) {
        }

        AtomicReference<LoginMsg> live = new AtomicReference<>();
        db.queryCache("live", LoginMsg.class, (LoadResultCallback<LoginMsg>) live::set);
        assertEquals("1001", TestUtil.await(live).userCode);

        List<Object> answers = new ArrayList<>();
        db.queryCache("old", LoginMsg.class, answers::add);
        TestUtil.waitFor(() -> !answers.isEmpty());
        // After the first answer, the main looper is kept idling for 300 ms more, so a second,
        // late callback would land in answers and fail the size check.
        long settle = System.currentTimeMillis() + 300;
        TestUtil.waitFor(() -> System.currentTimeMillis() > settle);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }
}
