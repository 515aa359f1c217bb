/*
 * Drives the camera screens under Robolectric against a StubServer: adding a camera by scanned QR
 * code or typed code, listing cameras, opening a detail, taking a screenshot, renaming, deleting
 * and live view. Each test logs in a fresh phone number in setUp. It then creates cameras through
 * the server's API with addCamera and builds camera screens from the server's detail JSON with
 * detail. Assertions read both the screens and the server's in-memory cameras and videos maps, so
 * the server is the state the tests share. tearDown clears the logged-in user, and surfaceCreated
 * fires the surface callbacks before anything that needs the camera or the player.
 */
package com.fenriza.cloud.ui.activity.usercenter.cloud;

import static com.fenriza.cloud.Support.call;
import static com.fenriza.cloud.Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.fenriza.cloud.R;
import com.fenriza.cloud.Support;
import com.fenriza.cloud.domain.CloudStore;
import com.fenriza.cloud.domain.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;

/**
 * Camera jobs 12 to 15 from their screens against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {

    /**
     * The server the screens talk to; its cameras and videos maps are read to check what the
     * screens' requests did.
     */
    private StubServer server;
    private User user;

    @Before
    public void setUp() throws Exception {
        // The server is obtained with ensureStarted rather than built per test, so data from
        // earlier tests can remain; mac() hands out fresh ids so lookups never hit another test's
        // camera.
        server = StubServer.ensureStarted();
        // A new phone number per test gives a new user id, which every camera assertion compares
        // against.
        user = Support.login(Support.newPhone());
    }

    /** Logs out, so no later test finds this user cached in User. */
    @After
    public void tearDown() {
        user.clear();
    }

    @Test
    public void scannedQrCodeAddsTheCamera() throws Exception {
        // setup() runs create through resume, so the capture screen exists before its surface is
        // reported.
        CameraCaptrueActivity activity = Robolectric.buildActivity(CameraCaptrueActivity.class).setup().get();
        surfaceCreated(activity.findViewById(R.id.preview_view));
        // The activity's camera is read reflectively; its preview size sets the frame size the QR
        // code is drawn at, so the code fills the whole frame.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        String mac = mac();
        // The code holds the mac itself, so a successful decode must add exactly that id for this
        // user.
        BitMatrix qr = new QRCodeWriter().encode(mac, BarcodeFormat.QR_CODE, size.width, size.height);
        int n = size.width * size.height;
        // NV21 is a luma plane of n bytes followed by interleaved chroma of n/2 bytes; for a
        // 640x480 preview that is 307200 + 153600 = 460800 bytes. Filling everything with 0x80
        // leaves the chroma neutral, so only the luma written below carries the code.
        byte[] nv21 = new byte[n * 3 / 2];
        Arrays.fill(nv21, (byte) 0x80);
        for (int i = 0; i < n; i++) {
            // Row-major index i maps to column i % width and row i / width; with width 640, i =
            // 641 is column 1, row 1. Dark modules become 0 and light ones 0xff.
            nv21[i] = qr.get(i % size.width, i / size.width) ? 0 : (byte) 0xff;
        }
        // Hands the frame to the activity's preview callback as if the camera had produced it,
        // which starts the decode.
        shadowOf(camera).invokePreviewCallback(nv21);

        // The decode and the add request finish off the test thread; the screen finishing is the
        // sign that the add is done.
        waitFor(() -> activity.isFinishing());
        assertEquals(user.getId(), server.cameras.get(mac).userId);
        assertEquals(CameraListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void typedCodeAddsTheCameraAndAnEmptyOneIsRefused() throws Exception {
        CameraSelfAddActivity activity = Robolectric.buildActivity(CameraSelfAddActivity.class).setup().get();
        // An empty code is refused with a toast, and the screen stays open.
        activity.onNext(null);
        assertEquals("请输入摄像头编码", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        String mac = mac();
        ((EditText) activity.findViewById(R.id.edt_pwd)).setText(mac);
        activity.onNext(null);
        waitFor(() -> activity.isFinishing());
        assertEquals(user.getId(), server.cameras.get(mac).userId);
    }

    @Test
    public void listShowsTheCamerasAndOpensADetail() throws Exception {
        // Two cameras are added in order; the list is expected to show them in that order, with
        // the first at row 0.
        String first = addCamera(), second = addCamera();
        CameraListActivity activity = Robolectric.buildActivity(CameraListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The adapter fills asynchronously, so the test waits for both rows before laying out.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The list is measured and laid out by hand at 1080x1920, so the RecyclerView creates and
        // binds its child rows before getChildAt is used.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(server.cameras.get(second).name, ((TextView) list.getChildAt(1).findViewById(R.id.txt_title)).getText().toString());

        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the first camera's CloudStore under CLOUD, the same extra the
        // tests below build by hand.
        assertEquals(first, ((CloudStore) detail.getSerializableExtra("CLOUD")).getMac_id());
    }

    @Test
    public void screenshotReachesTheServerAndShowsAsAThumbnail() throws Exception {
        String mac = addCamera();
        // The detail screen gets a CloudStore made from the server's detail JSON, shaped like the
        // one the list passes.
        Intent cloud = new Intent().putExtra("CLOUD", detail(mac));
        CameraDetailActivity activity = Robolectric.buildActivity(CameraDetailActivity.class, cloud).setup().get();
        // The title matching the server's name shows the screen has loaded the camera's detail;
        // only after that is the surface reported.
        waitFor(() -> server.cameras.get(mac).name.equals(activity.getTitleBar().getTextView().getText().toString()));
        surfaceCreated(activity.findViewById(R.id.surface_camera));
        GridView shots = activity.findViewById(R.id.gridview);
        activity.findViewById(R.id.btn_shots).performClick();

        waitFor(() -> shots.getAdapter().getCount() == 1);
        // The stored video for this mac carries the screenshot's URL. The grid's only item must be
        // that URL, and the server must hold a file under it.
        StubServer.Video shot = server.videos.values().stream().filter(v -> v.macId.equals(mac)).findFirst().get();
        assertEquals(shot.screenShot, shots.getAdapter().getItem(0));
        assertNotNull(server.file(shot.screenShot));
    }

    @Test
    public void renameAndDeleteReachTheServer() throws Exception {
        String mac = addCamera();
        Intent cloud = new Intent().putExtra("CLOUD", detail(mac));
        CameraDetailActivity detail = Robolectric.buildActivity(CameraDetailActivity.class, cloud).setup().get();
        // The title bar's right button opens settings, which is built here from the intent the
        // detail screen started.
        detail.findViewById(R.id.bar_right).performClick();
        CameraSettingActivity setting = Robolectric.buildActivity(CameraSettingActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        setting.findViewById(R.id.iconText_cameraName).performClick();
        Intent edit = shadowOf(setting).getNextStartedActivity();
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.edt)).setText("客厅");
        // The editor's save button sends the rename; the editor finishes once the server has taken
        // it.
        editor.getTitleBar().getRightTextButton().performClick();
        waitFor(() -> editor.isFinishing());
        assertEquals("客厅", server.cameras.get(mac).name);
        // The editor's result is handed back to settings as the system would. The still-open
        // detail's title then changes too, so a rename reaches the detail screen.
        shadowOf(setting).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("客厅", detail.getTitleBar().getTextView().getText().toString());

        // Deleting finishes settings, removes the camera from the server and finishes the open
        // detail screen as well.
        setting.findViewById(R.id.btn_del).performClick();
        waitFor(() -> setting.isFinishing());
        assertFalse(server.cameras.containsKey(mac));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void deletedCameraIsGoneFromTheListReturnedTo() throws Exception {
        String mac = addCamera();
        addCamera();
        ActivityController<CameraListActivity> list = Robolectric.buildActivity(CameraListActivity.class).setup();
        RecyclerView rows = list.get().findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // The list is paused and stopped before the delete, then restarted and resumed after it.
        // The count dropping to 1 shows the list reloads on return, not only on create.
        list.pause().stop();
        CameraSettingActivity setting = Robolectric.buildActivity(CameraSettingActivity.class, new Intent().putExtra("CLOUD", detail(mac))).setup().get();
        setting.findViewById(R.id.btn_del).performClick();
        waitFor(() -> setting.isFinishing());
        list.restart().resume();
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
    }

    @Test
    public void closedDetailNoLongerTakesARename() throws Exception {
        String mac = addCamera();
        Intent cloud = new Intent().putExtra("CLOUD", detail(mac));
        ActivityController<CameraDetailActivity> controller = Robolectric.buildActivity(CameraDetailActivity.class, cloud).setup();
        TextView title = controller.get().getTitleBar().getTextView();
        waitFor(() -> server.cameras.get(mac).name.equals(title.getText().toString()));
        // The detail screen is destroyed before the rename, but its title view is kept so it can
        // be read afterwards.
        controller.pause().stop().destroy();
        CameraSettingActivity setting = Robolectric.buildActivity(CameraSettingActivity.class, cloud).setup().get();
        setting.findViewById(R.id.iconText_cameraName).performClick();
        // The rename result is delivered straight to settings without running the editor, so the
        // server's name stays the same. The destroyed detail's title must still equal the server's
        // name.
        shadowOf(setting).receiveResult(shadowOf(setting).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", "客厅"));
        assertEquals(server.cameras.get(mac).name, title.getText().toString());
    }

    @Test
    public void liveViewWhoseSurfaceCameFirstPlaysLive() throws Exception {
        String mac = addCamera();
        // The lifecycle steps are called one by one instead of setup() so that visible() can come
        // after the surface is reported.
        ActivityController<CameraDetailActivity> controller = Robolectric.buildActivity(CameraDetailActivity.class, new Intent().putExtra("CLOUD", detail(mac)))
                .create().start().postCreate(null).resume();
        // the surface is there before the camera's detail (asked for once the window is attached) arrives
        surfaceCreated(controller.get().findViewById(R.id.surface_camera));
        CameraDetailActivity activity = controller.visible().get();
        waitFor(() -> server.cameras.get(mac).name.equals(activity.getTitleBar().getTextView().getText().toString()));
        // a recording would end here (the stand-in plays one for about two seconds); a live view does not
        for (int i = 0; i < 150; i++) {
            // 150 rounds of 20 ms is about three seconds of real time. Each round runs the main
            // looper's due tasks, which outlasts a two-second recording.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        boolean played = false, ended = false;
        // The NativeCaller log entries are all the test sees of the player. Any event 13 entry
        // counts as ended, whatever camera it names.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NativeCaller")) {
            played |= item.msg.contains("<event>3</event>") && item.msg.contains(mac + "</url>");
            ended |= item.msg.contains("<event>13</event>");
        }
        assertTrue(played);
        assertFalse(ended);
    }

    // ---- helpers: the server's cameras, made through its API ----

    private String addCamera() throws Exception {
        String mac = mac();
        // The camera is added through the API for the logged-in user, so only the screen under
        // test is driven through the UI.
        call("GET", "video/camera/add", "id", String.valueOf(user.getId()), "mac_id", mac);
        assertNotNull(server.cameras.get(mac));
        return mac;
    }

    private CloudStore detail(String mac) throws Exception {
        JSONObject data = call("GET", "video/camera/detail", "mac_id", mac).getJSONObject("data");
        // Gson maps the data object's fields onto CloudStore by name.
        return new Gson().fromJson(data.toString(), CloudStore.class);
    }

    private static String mac() {
        // nanoTime makes every id distinct within the JVM, for example CAM123456789, so tests that
        // share one server never reuse a camera.
        return "CAM" + System.nanoTime();
    }

    /** The window system's part: the view's surface is there. */
    private static void surfaceCreated(SurfaceView view) {
        // Iterating over a copy keeps the loop valid if a callback adds or removes callbacks while
        // it runs.
        for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
            c.surfaceCreated(view.getHolder());
        }
    }
}
