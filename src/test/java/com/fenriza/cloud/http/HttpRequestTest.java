/*
 * Posts a form carrying a Base64 image through HttpRequest to StubServer's upload endpoint. It
 * checks that the response callback runs on the main thread and that the server stored the same
 * bytes.
 */
package com.fenriza.cloud.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    /**
     * Runs once for the class, so the server is started before any test.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.ensureStarted();
    }

    @Test
    public void postsTheFormAndAnswersOnTheMainThread() throws Exception {
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        HttpCall call = new HttpCall();
        call.setMethodtype(2);
        call.setUrl("http://apptest.example/index.php/attachment/upload/baseupload");
        HashMap<String, String> params = new HashMap<>();
        // NO_WRAP keeps the Base64 text on one line, so the form value has no line breaks.
        params.put("file", Base64.encodeToString(image, Base64.NO_WRAP));
        call.setParams(params);

        // One-element arrays let the anonymous callback store results that the test thread reads
        // afterwards.
        final String[] answer = new String[1];
        final boolean[] onMain = new boolean[1];
        new HttpRequest() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                answer[0] = response;
            }
        }.execute(call);
        // Polls for up to 200 rounds of 25 ms, five seconds in all, idling the main looper so that
        // a response posted to it is delivered.
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(onMain[0]);
        JSONObject json = new JSONObject(answer[0]);
        assertEquals("1", json.getString("status"));
        String url = json.getJSONObject("data").getString("url");
        // The returned url names the stored upload, whose bytes must equal the image before Base64
        // encoding.
        assertArrayEquals(image, StubServer.ensureStarted().file(url));
    }
}
