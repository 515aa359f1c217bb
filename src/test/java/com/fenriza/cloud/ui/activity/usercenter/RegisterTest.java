/*
 * Robolectric tests of sign-up and password reset against the stub server. stepOne drives the
 * first screen: it asks the server for a code, types the code the server generated for that phone,
 * and returns the intent of the screen that follows. That is RegisterStepTwoActivity for a plain
 * start, and ForgetPasswordActivity when the OpType extra is forget. Another test taps the code
 * button with an empty phone, then a short one, then a new one, checking each toast. The final
 * checks read the user the server stored.
 */
package com.fenriza.cloud.ui.activity.usercenter;

import static com.fenriza.cloud.Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.fenriza.cloud.R;
import com.fenriza.cloud.Support;
import com.fenriza.cloud.widget.IconTextField;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private StubServer server;
    private ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.ensureStarted();
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    /**
     * IconTextField wraps an EditText, and the text is set on that inner field.
     */
    private static void type(Activity a, int id, String text) {
        ((IconTextField) a.findViewById(id)).getEdit().setText(text);
    }

    /** Step one: asks for the code, types the one the server made, and returns the next screen's intent. */
    private Intent stepOne(Intent start, String phone) throws Exception {
        RegisterStepOneActivity one = Robolectric.buildActivity(RegisterStepOneActivity.class, start).setup().get();
        type(one, R.id.iconText_phone, phone);
        one.findViewById(R.id.txt_checkcode).performClick();
        // Sending the code is a server request, so the test waits for the confirming toast.
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) one.findViewById(R.id.edt_checkCode)).setText(server.lastCode(phone));
        one.findViewById(R.id.btn_next).performClick();
        Intent[] next = new Intent[1];
        // getNextStartedActivity hands each intent out only once, so the one found while polling
        // is kept in the array and returned.
        waitFor(() -> (next[0] = app.getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void registerInTwoStepsWithTheServersCode() throws Exception {
        // A start intent with no OpType extra leads to step two of registration.
        Intent next = stepOne(new Intent(), "13700000002");
        assertEquals(RegisterStepTwoActivity.class.getName(), next.getComponent().getClassName());

        RegisterStepTwoActivity two = Robolectric.buildActivity(RegisterStepTwoActivity.class, next).setup().get();
        type(two, R.id.iconText_nick, "阿花");
        type(two, R.id.iconText_pwd, "secret2");
        type(two, R.id.iconText_repwd, "secret2");
        two.findViewById(R.id.btn_reg).performClick();

        waitFor(() -> two.isFinishing());
        // After registering, the login screen is started and step two finishes.
        assertEquals(LoginActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        StubServer.User u = server.user("13700000002");
        assertNotNull(u);
        assertEquals("阿花", u.username);
        assertEquals("secret2", u.password);
    }

    /** A finger's tap: unlike performClick, a disabled view takes it without clicking. */
    private static void tap(View v) {
        // A down and an up at (1, 1), 50 ms apart; idling then runs whatever the click posted.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void codeButtonAnswersAgainAfterAnEmptyAndAWrongPhone() throws Exception {
        RegisterStepOneActivity one = Robolectric.setupActivity(RegisterStepOneActivity.class);
        String hint = ((IconTextField) one.findViewById(R.id.iconText_phone)).getEdit().getHint().toString();
        View button = one.findViewById(R.id.txt_checkcode);
        // With an empty phone the toast is input_tips, formatted with the field's hint.
        tap(button);
        assertEquals(one.getString(R.string.input_tips, hint), ShadowToast.getTextOfLatestToast());
        type(one, R.id.iconText_phone, "1234");
        // A four-digit phone gets input_right_tips instead, and the button must still answer after
        // each refusal.
        tap(button);
        assertEquals(one.getString(R.string.input_right_tips, hint), ShadowToast.getTextOfLatestToast());
        String phone = Support.newPhone();
        type(one, R.id.iconText_phone, phone);
        tap(button);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The server has made a code for the new phone.
        assertNotNull(server.lastCode(phone));
    }

    @Test
    public void forgottenPasswordIsSetAgainWithTheServersCode() throws Exception {
        Support.register("13700000003", "secret1");
        // OpType set to forget sends step one to ForgetPasswordActivity instead of step two.
        Intent start = new Intent().putExtra(RegisterStepOneActivity.OpType, RegisterStepOneActivity.forget);
        Intent next = stepOne(start, "13700000003");
        assertEquals(ForgetPasswordActivity.class.getName(), next.getComponent().getClassName());

        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, next).setup().get();
        type(forget, R.id.iconText_pwd, "newpass9");
        type(forget, R.id.iconText_repwd, "newpass9");
        forget.findViewById(R.id.btn_submit).performClick();

        waitFor(() -> forget.isFinishing());
        assertEquals(LoginActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertEquals("newpass9", server.user("13700000003").password);
    }
}
