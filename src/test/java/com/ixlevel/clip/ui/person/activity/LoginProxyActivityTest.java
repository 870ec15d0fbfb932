package com.ixlevel.clip.ui.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixlevel.core.utils.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The LOGIN_PROXY screen: with one-key login unavailable it hands over to the SMS login or bind page.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginProxyActivityTest {

    @Before
    public void setUp() {
        AppUtil.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    private void assertFallsBackTo(boolean bind, Class<?> expected) {
        Intent intent = new Intent(AppUtil.getInstance().generateAction("LOGIN_PROXY")).putExtra("is_bind_phone", bind);
        LoginProxyActivity activity = Robolectric.buildActivity(LoginProxyActivity.class, intent).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginFallsBackToSmsLogin() {
        assertFallsBackTo(false, LoginActivity.class);
    }

    @Test
    public void bindFallsBackToSmsBind() {
        assertFallsBackTo(true, BindPhoneActivity.class);
    }
}
