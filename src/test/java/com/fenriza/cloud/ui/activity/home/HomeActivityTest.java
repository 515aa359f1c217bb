/*
 * Robolectric tests of the home screen's FragmentTabHost and back key, run against the stub
 * server. The first test covers how a tab is picked: by the "HOME_TAB" extra at start-up and on a
 * new intent, and by the menu views, which also mark the selected menu item, including after the
 * activity is recreated. Each tab's fragment is found by its index as a string tag. The second
 * test drives the back key: a first press shows a toast, a press more than 800 ms later counts as
 * a first press again, and a press within 800 ms finishes the activity and calls System.exit(0),
 * which a temporary SecurityManager turns into an exception.
 */
package com.fenriza.cloud.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;

import com.fenriza.cloud.R;
import com.fenriza.cloud.ui.fragment.MallFragment;
import com.fenriza.cloud.ui.fragment.UseCenterFragment;
import com.fenriza.cloud.ui.fragment.VideoFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.ensureStarted();
    }

    @Test
    public void homeTabPicksTheTabAtStartAndOnNewIntentAndTheMenuSwitches() {
        ActivityController<HomeActivity> controller =
                Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("HOME_TAB", 3)).setup();
        HomeActivity home = controller.get();
        FragmentTabHost tabs = home.findViewById(R.id.tab_host);
        assertEquals(3, tabs.getCurrentTab());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("3") instanceof UseCenterFragment);
        assertTrue(home.findViewById(R.id.menu_mine).isSelected());
        assertFalse(home.findViewById(R.id.menu_home).isSelected());

        // newIntent delivers the extra through onNewIntent; the looper is then idled so the tab
        // switch's transaction runs.
        controller.newIntent(new Intent().putExtra("HOME_TAB", 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tabs.getCurrentTab());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("2") instanceof MallFragment);
        assertTrue(home.findViewById(R.id.menu_video).isSelected());

        // menu_find leads to tab 1 (VideoFragment), while menu_video leads to tab 2
        // (MallFragment).
        home.findViewById(R.id.menu_find).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabs.getCurrentTab());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("1") instanceof VideoFragment);
        assertFalse(home.findViewById(R.id.menu_video).isSelected());

        // after a restart (rotation, restored process) the menu still switches tabs
        home = controller.recreate().get();
        home.findViewById(R.id.menu_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((FragmentTabHost) home.findViewById(R.id.tab_host)).getCurrentTab());
        // isVisible shows the recreated activity's fragment is really shown, not merely found by
        // its tag.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("3").isVisible());
    }

    @Test
    public void oneBackTellsToPressAgainTwoWithin800msExit() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // True means the key was consumed, so the activity does not close on the first press.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // 850 ms is past the 800 ms window, so the next press is a first press again: a second
        // toast and no finish.
        Thread.sleep(850);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());

        // Kept so that the JVM's security manager is put back whatever happens.
        SecurityManager before = System.getSecurityManager();
        // Allows every permission check but throws on exit, so System.exit becomes a
        // SecurityException that carries the status instead of stopping the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // This press comes within 800 ms of the previous one, so it exits.
            home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so that later tests are not left unable to exit.
            System.setSecurityManager(before);
        }
        // finish() has been called before System.exit was reached.
        assertTrue(home.isFinishing());
    }
}
