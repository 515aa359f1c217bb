/*
 * Opens FullScreenActivity on an empty video file and checks, through the log of native calls,
 * that playback of that path was requested. It also checks that the screen hides its loading view
 * and shows a total time. Robolectric creates no real surface, so the test fires the surface
 * callbacks itself, and the native side reports progress asynchronously, hence the polling of the
 * main looper.
 */
package com.fenriza.cloud.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenriza.cloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FullScreenActivityTest {

    @Test
    public void playsTheFileGiven() throws Exception {
        // An empty file is enough, since only its path is checked in the logged request.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "0101_120000.mp4");
        new FileOutputStream(video).close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenActivity.class)
                .putExtra("filePath", video.getAbsolutePath());
        ActivityController<FullScreenActivity> controller = Robolectric.buildActivity(FullScreenActivity.class, intent).setup();
        FullScreenActivity activity = controller.get();

        // the surface comes up as it would on a device, which starts the player
        SurfaceView surface = (SurfaceView) activity.findViewById(R.id.surface_camera);
        // The holder keeps the callbacks the activity registered on the surface.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Polls for up to 50 rounds of 100 ms until the total time reads 00:10.
        for (int i = 0; i < 50 && !"00:10".equals(((TextView) activity.findViewById(R.id.tv_video_time_total)).getText().toString()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        boolean played = false;
        // Native calls are logged under the NativeCaller tag as XML; any entry with event 3 and
        // this file's path as its url counts as played.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NativeCaller")) {
            played |= item.msg.contains("<event>3</event>") && item.msg.contains("<url>" + video.getAbsolutePath() + "</url>");
        }
        assertTrue(played);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_loadding_main).getVisibility());
        assertEquals("00:10", ((TextView) activity.findViewById(R.id.tv_video_time_total)).getText().toString());
        // Moves the screen through pause, stop and destroy so its teardown code runs with the
        // player started.
        controller.pause().stop().destroy();
    }
}
