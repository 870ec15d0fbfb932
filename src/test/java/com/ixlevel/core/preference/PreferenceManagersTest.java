/*
 * Checks two preference singletons once AppUtil holds the app context: UserManager turning user
 * JSON into an auth header and merging later field updates, and ShanyanSettingManager counting
 * calls against a daily limit.
 */
package com.ixlevel.core.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixlevel.core.preference.other.ShanyanSettingManager;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.utils.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceManagersTest {

    @Before
    public void setUp() {
        // The managers get their context through AppUtil, so it is set before any of them is used.
        AppUtil.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void userInfoKeepsTokenAsAuthAndMergesFields() {
        UserManager users = UserManager.getInstance();
        users.updateUserInfo("{\"Id\":\"7\",\"Phone\":\"1380013\",\"Token\":{\"AccessToken\":\"abc\","
                + "\"TokenType\":\"Bearer\",\"Expires\":\"2030-01-01\"}}");
        // TokenType and AccessToken are joined with a space: "Bearer" and "abc" give "Bearer abc".
        assertEquals("Bearer abc", users.getAuth());
        assertEquals("2030-01-01", users.getAuthExpireDate());
        assertFalse(users.isBindPhone());

        // Fields merge instead of replacing the user: Id 7 survives, and the new phone makes
        // isBindPhone true.
        users.updateUserInfoViaFields("{\"Phone\":\"13800138000\"}");
        assertTrue(users.isBindPhone());
        assertEquals("7", users.getUserInfo().getId());
    }

    @Test
    public void shanyanQuotaRunsOutAfterTenCallsADay() {
        ShanyanSettingManager shanyan = ShanyanSettingManager.getInstance();
        for (int i = 0; i < 9; i++) {
            shanyan.increaseShanyan();
        }
        assertFalse(shanyan.isShanyanExceed());
        // Nine increments stay under the limit; the tenth crosses it.
        shanyan.increaseShanyan();
        assertTrue(shanyan.isShanyanExceed());
    }
}
