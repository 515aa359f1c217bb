/*
 * Runs the short-video flow under Robolectric. It records a draft with a fake microphone and
 * camera, lists drafts in LocalWorksActivity and publishes through PublishActivity and
 * UploadService to the stub server. It also retries failed uploads and edits and deletes published
 * videos in ManagerVideoActivity. draft() writes records straight into LocalWorksDao with real
 * video and JPEG cover files, so each test starts from a known upload state. Results are checked
 * on screen and in the server's videos and files maps, filtered per user by videosOf.
 */
package com.fenriza.record.activity;

import static com.fenriza.cloud.Support.call;
import static com.fenriza.cloud.Support.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenriza.cloud.R;
import com.fenriza.cloud.Support;
import com.fenriza.cloud.http.RetrofitApi;
import com.fenriza.cloud.ui.activity.FullScreenActivity;
import com.fenriza.record.bean.LocalWorkVideoInfo;
import com.fenriza.record.control.UFilePostControl;
import com.fenriza.record.dao.LocalWorksDao;
import com.fenriza.record.service.UploadService;
import com.fenriza.record.utils.FileUtil;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Short videos against the stand-in server and the native stand-in: record a draft, publish it,
 * retry a failed upload, manage and edit a published video.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server for the class; the tests that list a user's videos log in a new phone first,
        // so each sees only its own.
        server = StubServer.ensureStarted();
    }

    @Test
    public void recordingSavedAsDraftIsListedAndPlays() throws Exception {
        // the microphone gives sound at its real pace: 44.1 kHz, 16 bit, mono
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // Sleeps sizeInBytes*1000/88200 ms, since 44100 samples times 2 bytes is 88200
                    // bytes a second; a 4410-byte read sleeps 50 ms. An interrupt ends the read
                    // with 0 bytes.
                    Thread.sleep(sizeInBytes * 1000L / 88200);
                } catch (InterruptedException e) {
                    return 0;
                }
                return sizeInBytes;
            }
        });
        ActivityController<RecordSmallVideoActivity> record = Robolectric.buildActivity(RecordSmallVideoActivity.class).setup();
        RecordSmallVideoActivity activity = record.get();
        SurfaceView surface = (SurfaceView) activity.findViewById(R.id.surface_view_record);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(surface)).getFakeSurfaceHolder();
        // Fires the surface callbacks, after which the camera must be previewing.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());

        press(activity.findViewById(R.id.tgb_record));
        // One 640x480 NV21 frame: 307200 luma bytes plus 153600 chroma bytes.
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        // 3000 ms of looper time lets the recording run long enough for the complete button to
        // show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tgb_record_complete).getVisibility());
        press(activity.findViewById(R.id.tgb_record)); // pause
        // Exiting asks with a dialog; confirming saves the draft and starts the local works
        // screen, whose intent is reused below.
        activity.findViewById(R.id.iv_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_true).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        record.pause().stop().destroy();

        ActivityController<LocalWorksActivity> works = Robolectric.buildActivity(LocalWorksActivity.class, next).setup();
        final ListView list = (ListView) works.get().findViewById(R.id.listview_local_works);
        waitFor(() -> list.getChildCount() == 1);
        LocalWorkVideoInfo draft = new LocalWorksDao(app()).getAllLocalVideo().get(0);
        // The recorded draft is stored in state 1 with non-empty video and cover files, and its
        // toggle offers publish.
        assertEquals(1, draft.getUpload_state());
        assertTrue(draft.getVideo().length() > 0);
        assertTrue(draft.getVideoCover().length() > 0);
        assertEquals(getString(R.string.video_publish), ((ToggleButton) list.getChildAt(0).findViewById(R.id.tgb_upload)).getText());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent play = shadowOf(works.get()).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), play.getComponent().getClassName());
        // Tapping the row plays the draft full screen from its own file path.
        assertEquals(draft.getVideo_path(), play.getStringExtra("filePath"));
        works.pause().stop().destroy();
    }

    @Test
    public void publishingADraftUploadsItAndRegistersTheVideo() throws Exception {
        long userId = Support.login(Support.newPhone()).getId();
        byte[] bytes = new byte[50 * 1024 + 7];
        // 50 KB plus 7 bytes, each byte i holding (byte) i, so the stored file must match byte for
        // byte through a whole upload.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
        LocalWorkVideoInfo draft = draft("0102_080000", bytes, 1);

        ActivityController<LocalWorksActivity> works = Robolectric.buildActivity(LocalWorksActivity.class).setup();
        final ListView list = (ListView) works.get().findViewById(R.id.listview_local_works);
        waitFor(() -> list.getChildCount() == 1);
        press(list.getChildAt(0).findViewById(R.id.tgb_upload));
        Intent publishIntent = shadowOf(works.get()).getNextStartedActivity();
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, publishIntent).setup().get();
        ((EditText) publish.findViewById(R.id.et_video_title)).setText("海边日落");
        ((EditText) publish.findViewById(R.id.et_video_explain)).setText("傍晚的海");
        // Publishing finishes the screen at once and sets the local state to 3; the upload itself
        // runs in the service.
        publish.findViewById(R.id.btn_set_next).performClick();
        assertTrue(publish.isFinishing());
        assertEquals(3, new LocalWorksDao(app()).getAllLocalVideo().get(0).getUpload_state());

        // the service is started by its action; the manifest resolves it
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(UploadService.class.getName(), app().getPackageManager().resolveService(start, 0).serviceInfo.name);
        // Only the start request is recorded, so the service is built and its onStartCommand run
        // by hand with flags 0 and start id 1.
        Robolectric.buildService(UploadService.class, start).create().startCommand(0, 1);

        // Done when the draft row has left the list and the server holds one video for this user.
        waitFor(() -> list.getAdapter().getCount() == 0 && videosOf(userId).size() == 1);
        StubServer.Video video = videosOf(userId).get(0);
        assertEquals("海边日落", video.title);
        assertEquals("傍晚的海", video.desc);
        // The play URL is built from the file name 0102_080000.
        assertEquals("http://media-bucket.example/0102_080000.mp4", video.playUrl);
        assertArrayEquals(bytes, server.file(video.playUrl));
        assertNotNull(server.file(video.screenShot));
        // After a successful upload the local record is removed.
        assertTrue(new LocalWorksDao(app()).getAllLocalVideo().isEmpty());
        works.pause().stop().destroy();
    }

    @Test
    public void anUploadLeftUnfinishedShowsFailedAndIsRetried() throws Exception {
        // A draft saved in state 4.
        draft("0103_090000", new byte[10], 4);

        ActivityController<LocalWorksActivity> works = Robolectric.buildActivity(LocalWorksActivity.class).setup();
        final ListView list = (ListView) works.get().findViewById(R.id.listview_local_works);
        waitFor(() -> list.getChildCount() == 1);
        ToggleButton toggle = (ToggleButton) list.getChildAt(0).findViewById(R.id.tgb_upload);
        // It reads back as state 2 once the list has loaded, and its toggle offers a retry.
        assertEquals(2, new LocalWorksDao(app()).getAllLocalVideo().get(0).getUpload_state());
        assertEquals(getString(R.string.video_retry), toggle.getText());

        // Pressing retry sets state 3 and sends an intent limited to this package with the
        // service's action; the service itself is not run here.
        press(toggle);
        assertEquals(3, new LocalWorksDao(app()).getAllLocalVideo().get(0).getUpload_state());
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(app().getPackageName(), start.getPackage());
        assertEquals(UploadService.SERVICE_ACTION, start.getAction());
        works.pause().stop().destroy();
    }

    @Test
    public void publishedVideoIsListedEditedAndDeleted() throws Exception {
        long userId = Support.login(Support.newPhone()).getId();
        File file = new File(app().getCacheDir(), "0104_100000.mp4");
        write(file, new byte[]{1, 2, 3});
        // A one-element array lets the anonymous callback hand its result to the test thread;
        // either outcome ends the wait.
        final JSONObject[] put = new JSONObject[1];
        new UFilePostControl().putFile(file, new UFilePostControl.OnUploadCallback() {
            public void onProgressUpdate(int total, int current) {
            }

            public void onFailed(JSONObject e) {
                put[0] = e;
            }

            public void onComplete(JSONObject res) {
                put[0] = res;
            }
        });
        waitFor(() -> put[0] != null);
        // Registers the uploaded file as a type "2" video for this user through the API; a status
        // of "1" means it was added.
        JSONObject added = call("POST", "http://api.app.example/index.php/video/camera/addvideo", "id", String.valueOf(userId),
                "play_url", "http://media-bucket.example/0104_100000.mp4", "title", "旧标题", "desc", "x", "type", "2");
        assertEquals(added.toString(), "1", added.getString("status"));

        ActivityController<ManagerVideoActivity> manage = Robolectric.buildActivity(ManagerVideoActivity.class).setup();
        final ListView list = (ListView) manage.get().findViewById(R.id.listView);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.btn_edit).performClick();
        Intent editIntent = shadowOf(manage.get()).getNextStartedActivity();
        final EditVideoActivity edit = Robolectric.buildActivity(EditVideoActivity.class, editIntent).setup().get();
        EditText title = (EditText) edit.findViewById(R.id.et_video_title);
        assertEquals("旧标题", title.getText().toString());
        title.setText("新标题");
        ((EditText) edit.findViewById(R.id.et_video_explain)).setText("新描述");
        edit.findViewById(R.id.btn_set_next).performClick();
        waitFor(edit::isFinishing);
        assertEquals("新标题", videosOf(userId).get(0).title);
        assertEquals("新描述", videosOf(userId).get(0).desc);

        // Long-pressing the row opens a dialog; its positive button deletes on the server, after
        // which the list empties and the placeholder shows.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> videosOf(userId).isEmpty() && list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, manage.get().findViewById(R.id.iv_nothing).getVisibility());
        manage.pause().stop().destroy();
    }

    @Test
    public void anUploadWhoseCoverIsGoneIsMarkedFailed() throws Exception {
        // A state-3 draft whose cover file has been deleted; running the service on it must end in
        // state 2.
        new File(draft("0105_110000", new byte[10], 3).getVideocover_path()).delete();
        final LocalWorksDao dao = new LocalWorksDao(app());
        // The stored record is passed under videoInfo, built straight from the DAO rather than
        // from a screen.
        Intent start = new Intent(UploadService.SERVICE_ACTION).putExtra("videoInfo", dao.getAllLocalVideo().get(0));
        Robolectric.buildService(UploadService.class, start).create().startCommand(0, 1);
        waitFor(() -> dao.getAllLocalVideo().get(0).getUpload_state() == 2);
    }

    @Test
    public void aDeletedDraftsRowShowsTheNextDraftWithoutItsCoverAndClosingStopsWatching() throws Exception {
        new File(draft("0106_110000", new byte[10], 1).getVideocover_path()).delete();
        draft("0106_120000", new byte[10], 1); // newest first: this row shows a cover
        ActivityController<LocalWorksActivity> works = Robolectric.buildActivity(LocalWorksActivity.class).setup();
        final ListView list = (ListView) works.get().findViewById(R.id.listview_local_works);
        waitFor(() -> list.getChildCount() == 2);
        // Pull to refresh reloads the rows, which must still be two.
        works.get().onRefresh(); // pull to refresh
        waitFor(() -> list.getChildCount() == 2);
        // Row 0 is the newer draft, which has a cover.
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.iv_live_image)).getDrawable());

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        waitFor(() -> list.getChildCount() == 1);
        // The view at position 0 now shows the older draft and must not keep the deleted draft's
        // cover.
        assertEquals("0106_110000", ((TextView) list.getChildAt(0).findViewById(R.id.tv_live_name)).getText().toString());
        assertNull(((ImageView) list.getChildAt(0).findViewById(R.id.iv_live_image)).getDrawable());
        works.pause().stop().destroy();
        // After destroy, no content observer is left on LocalWorksDao.URI.
        assertTrue(shadowOf(app().getContentResolver()).getContentObservers(LocalWorksDao.URI).isEmpty());
    }

    @Test
    public void aCoverPickedForOneVideoStaysWhenAnotherVideoGetsOne() throws Exception {
        draft("0107_110000", new byte[10], 1);
        draft("0107_120000", new byte[10], 1);
        List<LocalWorkVideoInfo> drafts = new LocalWorksDao(app()).getAllLocalVideo();
        // The first video gets a red cover and the second a blue one; the first video's saved
        // cover must still hold the red JPEG.
        byte[] first = pickCoverAndPublish(drafts.get(0), Color.RED);
        pickCoverAndPublish(drafts.get(1), Color.BLUE);
        LocalWorkVideoInfo saved = new LocalWorksDao(app()).findVideoByVideoPath(drafts.get(0));
        assertArrayEquals(first, Files.readAllBytes(saved.getVideoCover().toPath()));
    }

    @Test
    public void anUnreachableServerIsToldWhenListingOrEditing() throws Exception {
        long userId = Support.login(Support.newPhone()).getId();
        // The play URL's file is put straight into the server's store, keyed without its scheme,
        // instead of being uploaded.
        server.files.put("media-bucket.example/0108_100000.mp4", new byte[]{1});
        call("POST", "http://api.app.example/index.php/video/camera/addvideo", "id", String.valueOf(userId),
                "play_url", "http://media-bucket.example/0108_100000.mp4", "title", "标题", "desc", "x", "type", "2");
        ActivityController<ManagerVideoActivity> manage = Robolectric.buildActivity(ManagerVideoActivity.class).setup();
        final ListView list = (ListView) manage.get().findViewById(R.id.listView);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.btn_edit).performClick();
        EditVideoActivity edit = Robolectric.buildActivity(EditVideoActivity.class, shadowOf(manage.get()).getNextStartedActivity()).setup().get();

        // the network goes: requests go to a port where nothing listens, on a client with no open connection
        String port = System.getProperty("http.proxyPort");
        // Binding to port 0 takes a free port from the OS; closing it leaves a port where nothing
        // listens.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        // Clearing the cached Retrofit instance makes the next request build a new one with no
        // connection already open.
        ReflectionHelpers.setStaticField(RetrofitApi.class, "retrofit", null);
        try {
            edit.findViewById(R.id.btn_set_next).performClick();
            // The edit fails with the server_error toast, and the editor stays open.
            waitFor(() -> getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(edit.isFinishing());

            // Clears the toasts so the second wait can only pass on a new server_error toast.
            ShadowToast.reset();
            SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
            // Refreshing is turned on by hand, so turning it off after the failure can be seen.
            refresh.setRefreshing(true);
            manage.get().onRefresh();
            waitFor(() -> getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(refresh.isRefreshing());
            // The failed reload keeps the row that was already listed.
            assertEquals(1, list.getChildCount());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        manage.pause().stop().destroy();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String getString(int id) {
        return app().getString(id);
    }

    private static void press(View view) {
        // The view is marked pressed for the click and released after it.
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
    }

    /** A local work with its video file and a JPEG cover, in the given upload state. */
    private static LocalWorkVideoInfo draft(String name, byte[] video, int state) throws Exception {
        LocalWorkVideoInfo info = new LocalWorkVideoInfo();
        // The files go in FileUtil's video and cover directories under the given name, with .mp4
        // and .jpg.
        File file = new File(FileUtil.getLocalVideoDir(), name + ".mp4");
        write(file, video);
        File cover = new File(FileUtil.getCoverDir(), name + ".jpg");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 8x6 bitmap compressed as JPEG at quality 90 gives a real, decodable cover.
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        write(cover, jpeg.toByteArray());
        info.setVideo_path(file.getAbsolutePath());
        info.setVideocover_path(cover.getAbsolutePath());
        info.setVideo_duration("3000");
        info.setUpload_state(state);
        // Stored through the DAO, where the screens and the service read it.
        new LocalWorksDao(app()).addLocalVideo(info);
        return info;
    }

    /** Picks a one-colour cover in the gallery on the publish screen of a draft, then publishes; gives the picture. */
    private static byte[] pickCoverAndPublish(LocalWorkVideoInfo draft, int color) throws Exception {
        // save_local is false, and the draft goes in as local_videoInfo.
        Intent intent = new Intent(app(), PublishActivity.class).putExtra("local_videoInfo", draft).putExtra("save_local", false);
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        publish.findViewById(R.id.iv_video_cover).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_photo).performClick();
        Intent gallery = shadowOf(publish).getNextStartedActivityForResult().intent;
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 2x2 bitmap of one colour; the same JPEG bytes are written for the picker and returned
        // for comparison.
        Bitmap.createBitmap(new int[]{color, color, color, color}, 2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The picker's result is the file at the EXTRA_OUTPUT Uri, so the test writes the picture
        // there before answering RESULT_OK with no data.
        write(new File(((Uri) gallery.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), jpeg.toByteArray());
        shadowOf(publish).receiveResult(gallery, Activity.RESULT_OK, null);
        publish.findViewById(R.id.btn_set_next).performClick();
        assertTrue(publish.isFinishing());
        return jpeg.toByteArray();
    }

    private static void write(File file, byte[] bytes) throws Exception {
        OutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
    }

    private static List<StubServer.Video> videosOf(long userId) {
        List<StubServer.Video> list = new ArrayList<>();
        for (StubServer.Video v : server.videos.values()) {
            // Keeps only this user's type "2" videos, the type these tests register with addvideo.
            if (v.userId == userId && "2".equals(v.type)) list.add(v);
        }
        return list;
    }
}
