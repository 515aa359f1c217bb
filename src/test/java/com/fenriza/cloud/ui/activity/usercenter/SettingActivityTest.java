/*
 * Robolectric test of the settings screen. It checks that the account row starts AccountActivity,
 * and that the logout button clears both the stored user and the user from getNewUser, starts
 * LoginActivity and finishes the settings screen.
 */
package com.fenriza.cloud.ui.activity.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fenriza.cloud.R;
import com.fenriza.cloud.Support;
import com.fenriza.cloud.domain.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void accountRowThenLogoutClearsTheUser() throws Exception {
        Support.login("13700000006");
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.iconText_account).performClick();
        // getNextStartedActivity hands each intent out only once, so the later check sees the
        // intent the logout started.
        assertEquals(AccountActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.btn_login_out).performClick();
        // No waiting is needed: here logout clears the user before performClick returns, unlike
        // the account screen's logout through the page.
        assertFalse(User.getUser().isLogin());
        assertFalse(User.getNewUser().isLogin());
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
