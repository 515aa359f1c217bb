package com.fenriza.cloud.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.fenriza.cloud.R;
import com.fenriza.cloud.Support;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HtmlActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.ensureStarted();
    }

    private static HtmlActivity open(String url) {
        return Robolectric.buildActivity(HtmlActivity.class, new Intent().putExtra(HtmlActivity.URL, url)).setup().get();
    }

    @Test
    public void pageAnswering200IsLoadedWithTheJavaScriptInterface() {
        String url = "http://apptest.example/index.php/help/help/detail/type/1/id/15.html";
        HtmlActivity html = open(url);
        WebView web = html.findViewById(R.id.webview);
        Support.waitFor(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
        assertNotNull(shadowOf(web).getJavascriptInterface("JSInterface"));
        assertNull(html.findViewById(R.id.btn_retry));
    }

    @Test
    public void pageNotAnswering200ShowsTheRetryView() {
        HtmlActivity html = open("http://gone.example/page.html");
        Support.waitFor(() -> html.findViewById(R.id.btn_retry) != null);
        assertTrue(html.findViewById(R.id.btn_retry).isShown());
        assertNull(shadowOf((WebView) html.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
