/*
 * Robolectric tests of the account screen against the stub server. Each test first logs a user in
 * by phone number through Support, then edits through the screen and reads back both what the
 * server stored (via server.user) and what the local User holds. The nickname edit goes through
 * InputForResultActivity, the sex through a list dialog, and the avatar through a gallery crop
 * intent followed by an upload. The birth date is set on year, month and day wheels, which drag
 * moves with slow touch drags. Logout goes through the page's JavaScript bridge. Activities the
 * app starts are not launched by Robolectric, so the tests build them from the recorded intents
 * and hand results back themselves.
 */
package com.fenriza.cloud.ui.activity.usercenter;

import static com.fenriza.cloud.Support.call;
import static com.fenriza.cloud.Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenriza.cloud.R;
import com.fenriza.cloud.Support;
import com.fenriza.cloud.domain.User;
import com.fenriza.cloud.widget.IconTextItem;
import com.fenriza.cloud.widget.wheel.WheelView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.YearMonth;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    /**
     * Set before each test, so the tests can read what the server stored for a phone number.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.ensureStarted();
    }

    /**
     * Depth-first search that returns the first ListView under v, or null if there is none; used
     * to reach the item list inside a dialog's decor view.
     */
    private static ListView listIn(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = listIn(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void nickAndSexEditsReachTheServer() throws Exception {
        Support.login("13700000004");
        AccountActivity activity = Robolectric.setupActivity(AccountActivity.class);
        activity.findViewById(R.id.iconText_nick).performClick();
        // The nick row starts the input screen; the test builds it from the recorded intent.
        Intent input = shadowOf(activity).getNextStartedActivity();
        InputForResultActivity edit = Robolectric.buildActivity(InputForResultActivity.class, input).setup().get();
        ((EditText) edit.findViewById(R.id.editText)).setText("新昵称");
        edit.getTitleBar().getRightTextButton().performClick();
        // Submitting goes to the server, so the test waits for the input screen to finish.
        waitFor(() -> edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Hands the result back to the account screen as the system would, with no data.
        shadowOf(activity).receiveResult(input, Activity.RESULT_OK, null);

        activity.findViewById(R.id.iconText_sex).performClick();
        ListView sexes = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Item 0 is stored on the server as sex "2" and shown as "男".
        shadowOf(sexes).performItemClick(0);
        waitFor(() -> "2".equals(server.user("13700000004").sex));

        assertEquals("新昵称", server.user("13700000004").username);
        assertEquals("新昵称", ((IconTextItem) activity.findViewById(R.id.iconText_nick)).getTextCenter());
        waitFor(() -> "男".equals(((IconTextItem) activity.findViewById(R.id.iconText_sex)).getTextCenter()));
        assertEquals("2", User.getUser().getSex());
    }

    @Test
    public void avatarPickedAndCroppedInTheGalleryIsUploaded() throws Exception {
        Support.login("13700000009");
        AccountActivity activity = Robolectric.setupActivity(AccountActivity.class);
        activity.findViewById(R.id.iconText_avater).performClick();
        // Item 1 of the avatar dialog starts the gallery with ACTION_GET_CONTENT.
        shadowOf(listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView())).performItemClick(1);

        // the gallery app crops the picture into the file the app names
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("true", gallery.getStringExtra("crop"));
        Uri picture = gallery.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 16×16 PNG to the output path the app put in EXTRA_OUTPUT, as the gallery app
        // would after cropping.
        try (OutputStream out = new FileOutputStream(picture.getPath())) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data, so the upload can only come from the file the app named.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, null);

        waitFor(() -> "上传头像成功!".equals(ShadowToast.getTextOfLatestToast()));
        String url = server.user("13700000009").ico;
        assertEquals(url, User.getUser().getIco());
        // The ico URL the server stored is both saved in the local User and served back as a file.
        assertNotNull(server.file(url));
    }

    /** A slow drag, in moves of 12.7 px, by rows (down to earlier items, up when negative). */
    private static void drag(WheelView wheel, int rows) {
        // The distance is rows times the height of the first row. For example, rows 3 with 40 px
        // rows gives 120 px, moved to in steps of 12.7, 25.4 … 114.3 px and then exactly 120. With
        // rows 0 the sign is 0, the loop never runs, and only a move to 0 and the up are sent.
        float distance = rows * wheel.getChildAt(0).getHeight(), step = Math.signum(distance) * 12.7f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        for (float y = step; Math.abs(y) < Math.abs(distance); y += step) {
            // Moves 500 ms apart keep the speed low, so the wheel does not fling past the target.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t += 500, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, distance, 0));
        // The up comes at the same position as the last move, 500 ms later, so the release adds no
        // speed either.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, distance, 0));
        // Advances the main looper 500 ms so that the wheel's settling finishes before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Taps the account's age row, then the age field on the input screen it opens; that screen. */
    private static InputForResultActivity openAgeWheels(AccountActivity activity) {
        activity.findViewById(R.id.iconText_age).performClick();
        InputForResultActivity edit = Robolectric.buildActivity(InputForResultActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Tapping the age field on the input screen opens the dialog with the date wheels; idling
        // lets it show.
        edit.findViewById(R.id.layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return edit;
    }

    @Test
    public void dayWheelIsRebuiltWhenTheYearChanges() throws Exception {
        Support.login(Support.newPhone());
        openAgeWheels(Robolectric.setupActivity(AccountActivity.class));
        Dialog wheels = ShadowDialog.getLatestDialog();
        WheelView year = wheels.findViewById(R.id.pv_year), month = wheels.findViewById(R.id.pv_month);
        // With N year rows, dragging down N−101 rows lands on index 100, the year 2000.
        drag(year, year.getChildCount() - 101);
        // Brings the month wheel to index 1, the second month, so 2000, a leap year, gives 29
        // days.
        drag(month, month.getSelectedItemPosition() - 1);
        assertEquals(29, ((WheelView) wheels.findViewById(R.id.pv_day)).getChildCount());
        // 2001: as many days as the month the wheel shows has that year
        drag(year, -1);
        int shown = Integer.parseInt(((TextView) month.getSelectedView()).getText().toString());
        assertEquals(YearMonth.of(2001, shown).lengthOfMonth(), ((WheelView) wheels.findViewById(R.id.pv_day)).getChildCount());
    }

    @Test
    public void ageIsAYearLessUntilTheBirthday() throws Exception {
        User u = Support.login(Support.newPhone());
        Calendar birth = Calendar.getInstance();
        // The birthday, thirty years back, is still three days ahead, so it has not been reached
        // this year.
        birth.add(Calendar.DATE, 3);
        birth.add(Calendar.YEAR, -30);
        u.setAge(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(birth.getTime()));
        // Saved so that the account screen, which reads the stored user when it is created, sees
        // this birth date.
        u.save();
        AccountActivity activity = Robolectric.setupActivity(AccountActivity.class);
        assertEquals("29", ((IconTextItem) activity.findViewById(R.id.iconText_age)).getTextCenter());
    }

    @Test
    public void ageFromTheDateWheelsReachesTheServer() throws Exception {
        Support.login("13700000007");
        InputForResultActivity edit = openAgeWheels(Robolectric.setupActivity(AccountActivity.class));
        Dialog wheels = ShadowDialog.getLatestDialog();
        // a slow drag down by as many rows as 2000 is before this year
        WheelView year = wheels.findViewById(R.id.pv_year);
        drag(year, year.getChildCount() - 101);
        assertEquals(100, year.getSelectedItemPosition());
        // btn_ok takes the wheels' date into the input screen, and the title bar's right button
        // then submits it.
        wheels.findViewById(R.id.btn_ok).performClick();
        edit.getTitleBar().getRightTextButton().performClick();
        waitFor(() -> edit.isFinishing());

        // Only the year was moved, so the month and day are still today's, giving 2000-MM-dd.
        String today = new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date());
        assertEquals("2000-" + today, server.user("13700000007").age);
        assertEquals("2000-" + today, User.getUser().getAge());
    }

    @Test
    public void logoutThroughThePageClearsTheUser() throws Exception {
        Support.login("13700000005");
        AccountActivity activity = Robolectric.setupActivity(AccountActivity.class);
        activity.findViewById(R.id.btn_login_out).performClick();
        ShadowWebView page = shadowOf((WebView) activity.findViewById(R.id.webview));
        // The logout button does not call the server itself; it loads the page's user_login_out()
        // function into the WebView.
        assertEquals("javascript:user_login_out()", page.getLastLoadedUrl());

        // The test makes the request the page would make and passes the answer's status and info
        // to the bridge callback.
        JSONObject r = call("GET", "user/api/login_out/");
        AccountActivity.JSInterface js = (AccountActivity.JSInterface) page.getJavascriptInterface("JSInterface");
        String status = r.getString("status"), info = r.getString("info");
        UserServer.fromPage(() -> js.loginOutCallBack(status, info));
        waitFor(() -> "退出成功".equals(ShadowToast.getTextOfLatestToast()));

        // The stored user and the user from getNewUser are both logged out, and the login screen
        // is started from the application.
        assertFalse(User.getUser().isLogin());
        assertFalse(User.getNewUser().isLogin());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
