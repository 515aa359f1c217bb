/*
 * Robolectric tests of the login screen, whose logins pass through its WebView's JavaScript. On a
 * login, the activity loads a javascript: URL that calls a page function such as user_login or
 * third_party_login. Each test plays the page's part: jsArgs reads that call's arguments from the
 * last loaded URL, Support.call sends the request the page would send to the stub server, and
 * pageAnswers feeds the answer to the activity's JSInterface.loginCallBack. setUp builds a fresh
 * activity for each test, and tearDown clears the QQ identity properties that one test sets.
 */
package com.fenriza.cloud.ui.activity.usercenter;

import static com.fenriza.cloud.Support.call;
import static com.fenriza.cloud.Support.waitFor;
import static com.fenriza.cloud.ui.activity.usercenter.UserServer.jsArgs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import com.fenriza.cloud.R;
import com.fenriza.cloud.Support;
import com.fenriza.cloud.domain.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;
    private ShadowWebView page;

    @Before
    public void setUp() throws Exception {
        StubServer.ensureStarted();
        User.getNewUser();
        activity = Robolectric.setupActivity(LoginActivity.class);
        page = shadowOf((WebView) activity.findViewById(R.id.webview));
    }

    @After
    public void tearDown() {
        // Cleared after each test so that a QQ identity does not carry over to other tests in the
        // same JVM.
        System.clearProperty("sharesdk.QQ.id");
        System.clearProperty("sharesdk.QQ.name");
        System.clearProperty("sharesdk.QQ.gender");
    }

    /** What the login page does with what the app hands it: the server's answer to its callback. */
    private void pageAnswers(JSONObject r) throws Exception {
        LoginActivity.JSInterface js = (LoginActivity.JSInterface) page.getJavascriptInterface("JSInterface");
        // The id is sent only when status is 1, from data.id (for example
        // {"status":1,"data":{"id":42}} gives "42"); for any other status it is "".
        String id = r.getInt("status") == 1 ? String.valueOf(r.getJSONObject("data").getLong("id")) : "";
        String status = r.getString("status"), info = r.getString("info");
        UserServer.fromPage(() -> js.loginCallBack(status, info, id));
    }

    @Test
    public void phoneLoginThroughThePageSavesTheUser() throws Exception {
        Support.register("13700000001", "secret1");
        ((EditText) activity.findViewById(R.id.edt_phone)).setText("13700000001");
        ((EditText) activity.findViewById(R.id.edt_pwd)).setText("secret1");
        activity.findViewById(R.id.btn_login).performClick();

        // user_login's first argument is the phone number and its second the password.
        JSONArray a = jsArgs(page.getLastLoadedUrl(), "user_login");
        pageAnswers(call("GET", "user/api/login_wap/", "mobile_phone", a.getString(0), "password", a.getString(1)));

        waitFor(() -> activity.isFinishing());
        User u = User.getUser();
        assertTrue(u.isLogin());
        assertEquals("13700000001", u.getMobile_phone());
        // The stub server names a new user "u" followed by the phone number.
        assertEquals("u13700000001", u.getUsername());
    }

    @Test
    public void wrongPhoneNumberIsRefusedBeforeThePage() {
        ((EditText) activity.findViewById(R.id.edt_phone)).setText("1370000");
        ((EditText) activity.findViewById(R.id.edt_pwd)).setText("secret1");
        activity.findViewById(R.id.btn_login).performClick();

        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(page.getLastLoadedUrl().startsWith("javascript:"));
        assertFalse(User.getUser().isLogin());
    }

    @Test
    public void wrongPasswordShowsThePagesMessage() throws Exception {
        Support.register("13700000008", "secret1");
        ((EditText) activity.findViewById(R.id.edt_phone)).setText("13700000008");
        ((EditText) activity.findViewById(R.id.edt_pwd)).setText("secret2");
        activity.findViewById(R.id.btn_login).performClick();

        JSONArray a = jsArgs(page.getLastLoadedUrl(), "user_login");
        pageAnswers(call("GET", "user/api/login_wap/", "mobile_phone", a.getString(0), "password", a.getString(1)));

        // The server's info text reaches the user as a toast, and the activity stays open.
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(User.getUser().isLogin());
    }

    @Test
    public void qqLoginWithTheIdentitySetLogsInAsMale() throws Exception {
        // The QQ identity comes from these system properties; gender "m" ends up shown as "男".
        System.setProperty("sharesdk.QQ.id", "qq-open-7");
        System.setProperty("sharesdk.QQ.name", "小明");
        System.setProperty("sharesdk.QQ.gender", "m");
        activity.findViewById(R.id.btn_qq).performClick();
        // The QQ login answers later, so the test polls until the page call appears.
        waitFor(() -> page.getLastLoadedUrl().startsWith("javascript:third_party_login("));

        JSONArray a = jsArgs(page.getLastLoadedUrl(), "third_party_login");
        // third_party_login's arguments 0, 1, 2, 3 and 5 are the open id, type, username, sex and
        // ico; argument 4 is not sent.
        pageAnswers(call("POST", "user/api/wap_third_login", "open_id", a.getString(0), "type", a.getString(1),
                "username", a.getString(2), "sex", a.getString(3), "ico", a.getString(5)));

        waitFor(() -> activity.isFinishing());
        User u = User.getUser();
        assertEquals("小明", u.getUsername());
        assertEquals("男", u.getDisplaySex());
    }
}
