package com.quatabex.ytmb.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.db.Entity.LoginEnterPrise;
import com.quatabex.ytmb.db.Entity.LoginUserInfo;
import com.quatabex.ytmb.db.Entity.MessageExtra;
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
    public void savesAndReturnsLoginHistoryAndMessageExtras() {
        assertSame(AppDatabase.getDatabase(), DBHelper.getInstance().getDataBase());
        DBHelper db = DBHelper.getInstance();
        db.insertLoginUserInfo(new LoginUserInfo("ytdemo", "1001", "secret", 1L));
        db.insertLoginUserInfo(new LoginUserInfo("other", "2002", "x", 2L));
        db.addMessageExtra(new MessageExtra("rc-1001", "张三", "http://img.example/1.png"));

        AtomicReference<List<LoginUserInfo>> users = new AtomicReference<>();
        db.queryLoginUserInfoByEc("ytdemo", list -> users.set((List<LoginUserInfo>) list));
        List<LoginUserInfo> found = TestUtil.await(users);
        assertEquals(1, found.size());
        assertEquals("1001", found.get(0).userCode);
        assertEquals("secret", found.get(0).pwd);

        AtomicReference<MessageExtra> extra = new AtomicReference<>();
        db.queryMessageExtra("rc-1001", object -> extra.set((MessageExtra) object));
        assertEquals("张三", TestUtil.await(extra).IMUser_name);
    }

    @Test
    public void cacheEntryAnswersUntilItExpiresThenOnceWithNothing() {
        DBHelper db = DBHelper.getInstance();
        db.insertCache("live", "{\"ytca\":\"ytdemo\",\"userCode\":\"1001\"}", 60000);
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
        long settle = System.currentTimeMillis() + 300;
        TestUtil.waitFor(() -> System.currentTimeMillis() > settle);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }
}
