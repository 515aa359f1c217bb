/*
 * Checks that AppManager and StackUtils share one activity stack, and that finishAllActivity
 * finishes every activity except the classes it is given.
 */
package com.fenriza.cloud.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenriza.record.utils.StackUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    /**
     * Three empty activity types, so the kept and the finished activities can be told apart by
     * class.
     */
    public static class Home extends Activity {
    }

    public static class List extends Activity {
    }

    public static class Detail extends Activity {
    }

    @Test
    public void finishAllActivityKeepsTheTwoClassesGiven() {
        Activity home = Robolectric.buildActivity(Home.class).create().get();
        Activity list = Robolectric.buildActivity(List.class).create().get();
        Activity detail = Robolectric.buildActivity(Detail.class).create().get();
        AppManager.getAppManager().addActivity(home);
        AppManager.getAppManager().addActivity(list);
        // the record screens register through StackUtils, on the same stack
        StackUtils.getInstanse().addActivity(detail);
        assertSame(detail, StackUtils.getInstanse().currentActivity());

        // detail, added through StackUtils, is finished while Home and List stay; list, the top
        // remaining entry, becomes current.
        AppManager.getAppManager().finishAllActivity(Home.class, List.class);

        assertTrue(detail.isFinishing());
        assertFalse(home.isFinishing());
        assertFalse(list.isFinishing());
        assertSame(list, AppManager.getAppManager().currentActivity());

        // With a null second class only Home is kept, so list is finished.
        AppManager.getAppManager().finishAllActivity(Home.class, null);
        assertTrue(list.isFinishing());
        assertFalse(home.isFinishing());
        // The form with no arguments finishes whatever remains.
        AppManager.getAppManager().finishAllActivity();
        assertTrue(home.isFinishing());
    }
}
