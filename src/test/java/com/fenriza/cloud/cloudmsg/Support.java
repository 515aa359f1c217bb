package com.fenriza.cloud.cloudmsg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenriza.cloud.domain.User;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** What the cloud and message tests share: a user signed up on the stand-in server, server calls, waiting. */
final class Support {
    private static final AtomicInteger next = new AtomicInteger((int) (System.nanoTime() % 1000) * 1000);
    static final String API = "http://api.videocloud.example/index.php/";

    static String newPhone() {
        return String.format("137%08d", next.incrementAndGet());
    }

    /** Signs up a new user the way the register screens do, and saves it in the app as LoginActivity does. */
    static User login(String phone) throws Exception {
        StubServer server = StubServer.ensureStarted();
        call("user/public/send_verify/", "mobile_phone", phone, "type", "reg");
        call("user/public/check_verify/", "mobile_phone", phone, "verify", server.lastCode(phone));
        JSONObject data = call("user/public/reg_phone/", "mobile_phone", phone, "username", "u" + phone,
                "password", "123456", "userpassword2", "123456").getJSONObject("data");
        new Gson().fromJson(data.toString(), User.class).save();
        return User.getNewUser();
    }

    /** An API call as the app makes it (through the proxy to the stand-in server); its JSON answer. */
    static JSONObject call(String path, String... kv) throws Exception {
        StringBuilder q = new StringBuilder(API).append(path).append('?');
        for (int i = 0; i < kv.length; i += 2)
            q.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
        return new JSONObject(get(q.toString()));
    }

    static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private Support() {
    }
}
