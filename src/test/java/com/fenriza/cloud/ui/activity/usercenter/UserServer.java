package com.fenriza.cloud.ui.activity.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenriza.cloud.domain.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The user tests' side of the stand-in server: its user routes called as the hidden login page (or
 * another phone) would, and waiting for the app's background requests to come back.
 */
final class UserServer {

    static final String API = "http://api.videocloud.example/index.php/";

    private UserServer() {
    }

    /** One API call; params are name, value pairs. GET puts them in the query, POST in a form. */
    static JSONObject call(String method, String path, String... params) throws Exception {
        StringBuilder q = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            if (q.length() > 0) q.append('&');
            q.append(URLEncoder.encode(params[i], "UTF-8")).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        boolean get = method.equals("GET");
        HttpURLConnection c = (HttpURLConnection) new URL(API + path + (get ? "?" + q : "")).openConnection();
        c.setRequestMethod(method);
        if (!get) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(q.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return new JSONObject(b.toString("UTF-8"));
        }
    }

    /** Registers a phone user on the server as another phone would; returns its id. */
    static long register(String phone, String password) throws Exception {
        StubServer s = StubServer.ensureStarted();
        assertEquals(1, call("GET", "user/public/send_verify/", "mobile_phone", phone, "type", "reg").getInt("status"));
        assertEquals(1, call("GET", "user/public/check_verify/", "mobile_phone", phone, "verify", s.lastCode(phone)).getInt("status"));
        JSONObject r = call("POST", "user/public/reg_phone/", "username", "u" + phone, "mobile_phone", phone,
                "password", password, "userpassword2", password);
        assertEquals(1, r.getInt("status"));
        return r.getJSONObject("data").getLong("id");
    }

    /** A registered user, saved on this phone as a login would. */
    static User loggedIn(String phone) throws Exception {
        long id = register(phone, "secret1");
        User u = new User();
        u.setId(id);
        u.setUsername("u" + phone);
        u.setMobile_phone(phone);
        u.save();
        return User.getNewUser();
    }

    /** The array a "javascript:fn([...]);" URL hands to the page's function. */
    static JSONArray jsArgs(String url, String function) throws Exception {
        String head = "javascript:" + function + "(";
        if (url == null || !url.startsWith(head)) fail("page not asked for " + function + ": " + url);
        return new JSONArray(url.substring(head.length(), url.lastIndexOf(')')));
    }

    /** Runs a call into the app's JavaScript interface on a thread of its own, as WebView does. */
    static void fromPage(Runnable call) throws InterruptedException {
        Thread bridge = new Thread(call, "JavaBridge");
        bridge.start();
        bridge.join();
    }

    /** Runs the main looper until cond holds (the app's requests answer on background threads). */
    static void await(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
