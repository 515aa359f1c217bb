/*
 * Robolectric tests of the web page screen and of the WebViews inside the home tabs, run against
 * the stub server. They check four things: a URL passed as the HtmlActivity.URL extra is loaded
 * only when it answers 200, and otherwise a retry view shows instead; links on the loaded site
 * stay in the WebView while other hosts go to an outside browser intent; and calls to the
 * "JSInterface" bridge made from a thread of their own take effect once the main looper runs.
 * webViews collects the screen's WebView and two fragment WebViews so the link checks run on each.
 * onPageThread calls a bridge method off the main thread, rethrows what it threw, and then drains
 * the main looper.
 */
package com.fenriza.cloud.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenriza.cloud.R;
import com.fenriza.cloud.Support;
import com.fenriza.cloud.ui.activity.home.HomeActivity;
import com.fenriza.cloud.ui.fragment.FindFragment;
import com.fenriza.cloud.util.DialogUtil;
import com.fenriza.cloud.widget.dialog.ShareDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HtmlActivityTest {

    /**
     * Runs once before the class's tests, so the server the pages are fetched from is up before
     * any activity is built.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.ensureStarted();
    }

    private static HtmlActivity open(String url) {
        // setup() takes the activity through create, start and resume, so any page load the
        // activity begins at start-up has already been started when this returns.
        return Robolectric.buildActivity(HtmlActivity.class, new Intent().putExtra(HtmlActivity.URL, url)).setup().get();
    }

    @Test
    public void pageAnswering200IsLoadedWithTheJavaScriptInterface() {
        String url = "http://apptest.example/index.php/help/help/detail/type/1/id/15.html";
        HtmlActivity html = open(url);
        WebView web = html.findViewById(R.id.webview);
        // The load follows an answer from the server, so the test polls until the WebView's last
        // loaded URL is exactly the requested one.
        Support.waitFor(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
        assertNotNull(shadowOf(web).getJavascriptInterface("JSInterface"));
        // On success the retry layout is never put in the view tree, so findViewById finds
        // nothing.
        assertNull(html.findViewById(R.id.btn_retry));
    }

    @Test
    public void pageNotAnswering200ShowsTheRetryView() {
        HtmlActivity html = open("http://gone.example/page.html");
        // The retry view appears only after the failed answer arrives, hence the polling.
        Support.waitFor(() -> html.findViewById(R.id.btn_retry) != null);
        assertTrue(html.findViewById(R.id.btn_retry).isShown());
        // A page that does not answer 200 is never handed to the WebView at all.
        assertNull(shadowOf((WebView) html.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void linksStayOnThePagesSiteAndOtherSitesOpenInTheBrowser() {
        HtmlActivity html = open("http://apptest.shop.example/index.php/cart.html");
        for (WebView web : webViews(html)) {
            WebViewClient client = shadowOf(web).getWebViewClient();
            // Builds a URL on the same host as the page this WebView loaded first, so each of the
            // WebViews is tested against its own site.
            String same = "http://" + Uri.parse(shadowOf(web).getLastLoadedUrl()).getHost() + "/index.php/user/order/manage.html";
            String goods = "http://apptest.example/index.php/goods/goods/detail/id/5.html";
            // The goods page on apptest.example is kept in the WebView and loaded there, even for
            // the screen whose page came from apptest.shop.example.
            assertTrue(client.shouldOverrideUrlLoading(web, goods));
            assertEquals(goods, shadowOf(web).getLastLoadedUrl());
            assertTrue(client.shouldOverrideUrlLoading(web, same));
            assertEquals(same, shadowOf(web).getLastLoadedUrl());

            // Another host is still reported as handled (true), but the WebView keeps its last
            // URL, and an ACTION_VIEW intent for the link is started instead.
            assertTrue(client.shouldOverrideUrlLoading(web, "http://outside.example/page.html"));
            assertEquals(same, shadowOf(web).getLastLoadedUrl());
            Intent browser = shadowOf(html).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("http://outside.example/page.html", browser.getDataString());
        }
    }

    @Test
    public void bridgeCallsFromThePagesThreadRunOnTheMainThread() throws Exception {
        HtmlActivity html = open("http://apptest.example/index.php/cart.html");
        List<WebView> webs = webViews(html);
        // Four WebViews in all: the three from webViews plus the discover tab ("1"), which is
        // opened through its menu item.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.menu_find).performClick();
        // Lets the tab switch's fragment transaction run, so the fragment tagged "1" and its view
        // exist before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        webs.add(home.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.webview));
        for (WebView web : webs) {
            Object js = shadowOf(web).getJavascriptInterface("JSInterface");
            onPageThread(js, "reload");
            // Each WebView is its own, so one "reload" bridge call shows as exactly one reload on
            // it.
            assertEquals(1, shadowOf(web).getReloadInvocations());
            onPageThread(js, "share", "t", "e", "http://images.example/a.jpg", "http://apptest.example/a.html");
            assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // Dismissed so that the report dialog opened next is the latest one.
            ShadowDialog.getLatestDialog().dismiss();
            onPageThread(js, "report");
            // The report dialog is recognised by its btnOK view.
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnOK));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        // the back key closes the report dialog, and DialogUtil no longer holds it and its screen
        ShadowDialog.getLatestDialog().onBackPressed();
        // Runs the dismissal's callbacks before DialogUtil's private mDialog field is read by
        // reflection.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ReflectionHelpers.getField(DialogUtil.getInstance(), "mDialog"));
    }

    /** The WebViews of the page screen, the shop tab and the discover page, each with its first page loaded. */
    private static List<WebView> webViews(HtmlActivity html) {
        // Index 0 is the page screen's WebView; the shop tab and the discover page follow.
        List<WebView> webs = new ArrayList<>();
        webs.add(html.findViewById(R.id.webview));
        // Waits until HtmlActivity has loaded its first page before going on.
        Support.waitFor(() -> shadowOf(webs.get(0)).getLastLoadedUrl() != null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // menu_video switches to tab "2", the shop tab.
        home.findViewById(R.id.menu_video).performClick();
        // commitNow attaches the FindFragment at once under the tag "find", so its view exists
        // before the lookup below.
        home.getSupportFragmentManager().beginTransaction().add(R.id.home_content, new FindFragment(), "find").commitNow();
        // Runs what the tab switch posted, so both fragment views are in place.
        shadowOf(Looper.getMainLooper()).idle();
        for (String tag : new String[]{"2", "find"}) {
            Fragment page = home.getSupportFragmentManager().findFragmentByTag(tag);
            webs.add(page.getView().findViewById(R.id.webview));
        }
        return webs;
    }

    /** Calls the page's JavaScript interface as WebView does, on a thread of its own, then runs the main looper. */
    private static void onPageThread(Object js, String name, String... args) throws Exception {
        // Picks the public method by name; if the name is overloaded the last one found wins, and
        // if none matches, call stays null and invoking it fails inside the thread, which is
        // reported below.
        Method method = null;
        for (Method m : js.getClass().getMethods()) {
            if (m.getName().equals(name)) method = m;
        }
        Method call = method;
        // A one-element array lets the thread's lambda hand its failure back to the calling
        // thread.
        Throwable[] failed = new Throwable[1];
        Thread page = new Thread(() -> {
            try {
                call.invoke(js, (Object[]) args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so the bridge's own exception becomes the cause
                // of the AssertionError.
                failed[0] = e.getCause();
            } catch (Exception e) {
                failed[0] = e;
            }
        });
        page.start();
        // Joins before idling, so everything the bridge posted to the main looper is queued before
        // it is run.
        page.join();
        if (failed[0] != null) {
            throw new AssertionError(name + " failed on the page's thread", failed[0]);
        }
        // Runs the work the bridge posted, so the caller's assertions see its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
