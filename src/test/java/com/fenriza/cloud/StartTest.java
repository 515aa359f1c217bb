/*
 * Drives a full cold start under Robolectric and checks it against the StubServer's data. The test
 * does not name the launcher class; it reads it from the manifest through the package manager, so
 * it follows whichever activity is marked as launcher. After the home feed loads, it walks the
 * visible view tree to collect and print texts. It then checks the application class, the fragment
 * behind each tab, a flag on the activity and a set of expected texts.
 */
package com.fenriza.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenriza.cloud.ui.fragment.MallFragment;
import com.fenriza.cloud.ui.fragment.NewHomeFragment;
import com.fenriza.cloud.ui.fragment.UseCenterFragment;
import com.fenriza.cloud.ui.fragment.VideoFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * The start as Android does it: the manifest's application, then the activity the package manager
 * resolves as the launcher, which initialises the media library and adds the four tabs; the first
 * tab loads from the stand-in server. Prints the texts the screen shows (the README's start
 * command runs this test).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before any test, so the server is up when the app makes its first feed
        // request.
        StubServer.ensureStarted();
    }

    @Test
    public void launcherStartsWithFourTabsAndTheHomeFeed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume and makes the activity visible, so views are laid
        // out and isShown gives real answers.
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        RecyclerView feed = screen.findViewById(R.id.recyclerView);
        // More than one adapter item and more than one laid-out child show that the feed reply has
        // arrived and been bound.
        Support.waitFor(() -> feed.getAdapter().getItemCount() > 1 && feed.getChildCount() > 1);

        List<String> texts = new ArrayList<>();
        shownTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("== " + app.getClass().getSimpleName() + " started " + launcher.getSimpleName()
                + "; the screen shows:");
        for (String text : texts) {
            System.out.println("   " + text);
        }

        assertTrue(app instanceof App);
        FragmentTabHost tabs = screen.findViewById(R.id.tab_host);
        List<Class<?>> tabClasses = new ArrayList<>();
        // Each tab is selected in turn and pending transactions are run, because the tab host adds
        // a tab's fragment when that tab is shown. Each fragment is found by a tag equal to its
        // tab index as a string.
        for (int i = 0; i < 4; i++) {
            tabs.setCurrentTab(i);
            FragmentManager fragments = ((FragmentActivity) screen).getSupportFragmentManager();
            fragments.executePendingTransactions();
            tabClasses.add(fragments.findFragmentByTag("" + i).getClass());
        }
        assertEquals(Arrays.asList(NewHomeFragment.class, VideoFragment.class, MallFragment.class,
                UseCenterFragment.class), tabClasses);
        // Read by reflection; it must be true once start has finished.
        assertTrue((Boolean) ReflectionHelpers.getField(screen, "isVideoControlInit"));
        // Tab labels plus texts from the home feed served by the StubServer; containsAll ignores
        // order and any extra texts.
        assertTrue(texts.containsAll(Arrays.asList("首页", "视频", "商城", "我的", "换一批", "高山绿茶 250g")));
    }

    private static void shownTexts(View view, List<String> into) {
        // A hidden view hides its whole subtree, so texts on tabs that are not shown are not
        // collected.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped; a text shown twice is added twice.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTexts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
