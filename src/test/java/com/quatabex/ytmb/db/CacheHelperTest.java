/*
 * Checks CacheHelper's per-user storage. A flag set while one login user is stored reads back only
 * when a user with the same EMSUID is stored again. clear() leaves no user, an empty token string
 * and EMS uid 0.
 */
package com.quatabex.ytmb.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quatabex.ytmb.model.ems.EMSUser;
import com.quatabex.ytmb.model.ytmb.LoginUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheHelperTest {

    /**
     * Builds a minimal LoginUser with just a token and an EMSUser carrying the given EMSUID, the
     * two fields the test varies between users.
     */
    private static LoginUser user(String token, int emsUid) {
        LoginUser user = new LoginUser();
        user.Token = token;
        user.EMSUser = new EMSUser();
        user.EMSUser.EMSUID = emsUid;
        return user;
    }

    @Test
    public void perUserKeysBelongToTheirUserAndClearEndsTheLogin() {
        CacheHelper cache = CacheHelper.getInstance();
        cache.setLoginUser(user("token-57", 57));
        cache.setMajorImportant(true);

        // the per-user key belongs to user 57 only
        cache.setLoginUser(user("token-58", 58));
        assertFalse(cache.getMajorImportant());
        cache.setLoginUser(user("token-57", 57));
        assertTrue(cache.getMajorImportant());

        cache.clear();
        assertNull(cache.getLoginUser());
        assertEquals("", cache.getUserTokenStr());
        assertEquals(0, cache.getEmsUid());
    }
}
