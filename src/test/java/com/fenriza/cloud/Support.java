package com.fenriza.cloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenriza.cloud.domain.User;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the tests share: a user signed up on the stand-in server, API calls to it, and running the
 * main looper while the app's answers from the server arrive on other threads.
 */
public final class Support {
    private static final AtomicInteger next = new AtomicInteger((int) (System.nanoTime() % 1000) * 1000);
    private static final String API = "http://api.videocloud.example/index.php/";

    public static String newPhone() {
        return String.format("137%08d", next.incrementAndGet());
    }

    /** Signs up a phone user on the server as the register screens (or another phone) do; its data. */
    public static JSONObject register(String phone, String password) throws Exception {
        StubServer s = StubServer.ensureStarted();
        assertEquals(1, call("GET", "user/public/send_verify/", "mobile_phone", phone, "type", "reg").getInt("status"));
        assertEquals(1, call("GET", "user/public/check_verify/", "mobile_phone", phone, "verify", s.lastCode(phone)).getInt("status"));
        JSONObject r = call("POST", "user/public/reg_phone/", "username", "u" + phone, "mobile_phone", phone,
                "password", password, "userpassword2", password);
        assertEquals(1, r.getInt("status"));
        return r.getJSONObject("data");
    }

    /** Signs up a new user and saves it in the app as LoginActivity does. */
    public static User login(String phone) throws Exception {
        new Gson().fromJson(register(phone, "secret1").toString(), User.class).save();
        return User.getNewUser();
    }

    /**
     * An API call as the app makes it (through the proxy to the stand-in server); its JSON answer.
     * path is under API unless it is a whole URL; params are name, value pairs. GET puts them in
     * the query, POST in a form.
     */
    public static JSONObject call(String method, String path, String... params) throws Exception {
        StringBuilder q = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            if (q.length() > 0) q.append('&');
            q.append(URLEncoder.encode(params[i], "UTF-8")).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        boolean get = method.equals("GET");
        String url = (path.startsWith("http") ? "" : API) + path;
        HttpURLConnection c = (HttpURLConnection) new URL(url + (get ? "?" + q : "")).openConnection();
        c.setRequestMethod(method);
        if (!get) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(q.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return new JSONObject(read(c));
    }

    public static String get(String url) throws Exception {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    private static String read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }

    /** Runs the main looper, and its clock, until the condition holds (requests answer on other threads). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private Support() {
    }
}
