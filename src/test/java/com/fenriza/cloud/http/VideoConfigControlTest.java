/*
 * Drives VideoConfigControl through the jniBaseMedia bindings and records each message code the
 * native side posts to a main-looper Handler. setUp installs that handler and initializes the
 * control before each test. Live play with capture, file playback with progress, and recording
 * with pause are each checked through the codes received or the files written.
 */
package com.fenriza.cloud.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenriza.jingchang.avdemo.VideoPlayBin;
import com.fenriza.jingchang.avdemo.XmlManager;
import com.fenriza.jingchang.basemedia.jniBaseMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** VideoConfigControl driving the native library stand-in built into target/native. */
@RunWith(RobolectricTestRunner.class)
public class VideoConfigControlTest {

    /**
     * Message codes in arrival order; JUnit creates a new instance for each test, so the list
     * starts empty every time.
     */
    private final List<Integer> events = new ArrayList<>();
    private VideoPlayBin playBin;
    private VideoConfigControl control;

    @Before
    public void setUp() {
        jniBaseMedia.SetMessageHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(msg.what);
                // Message 330 carries the VideoPlayBin whose playback figures the playback test
                // reads.
                if (msg.what == 330) {
                    playBin = (VideoPlayBin) msg.obj;
                }
            }
        });
        control = new VideoConfigControl();
        // The tests rely on initialization returning 0 before they play anything.
        assertEquals(0, control.api_initialize());
    }

    @Test
    public void livePlayConnectsAndCaptureWritesTheImage() {
        control.play_video_start("7", "rtmp://live.example/cam1", 10001, 1, "0");
        // Native messages are posted to the handler, so the looper has to be idled before they
        // appear in events.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1, 3), events);

        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        // The capture request is XML from XmlManager naming the file and the same id, 10001, that
        // started play.
        jniBaseMedia.PlayControl(XmlManager.playVideoCapture(shot.getAbsolutePath(), 10001), 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1, 3, 4117), events);
        // The captured file decodes as an image 16 pixels wide.
        assertEquals(16, BitmapFactory.decodeFile(shot.getPath()).getWidth());
    }

    @Test
    public void recordingPlaysToTheEndWithProgress() throws Exception {
        // Registers the callback for id 10002 and supplies a play bin before starting, so that
        // playback has somewhere to report.
        control.startPlayCallBack(10002);
        jniBaseMedia.SetVideoPlayBin(new VideoPlayBin());
        control.play_video_start("7", "/sdcard/works/0101_120000.mp4", 10002, 0, "");
        // Polls for up to 50 rounds of 100 ms until code 13 arrives, idling the looper each time.
        for (int i = 0; i < 50 && !events.contains(13); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(events.contains(330));
        assertEquals(13, (int) events.get(events.size() - 1));
        // At the end, position is 100 and both duration and play time are 10.
        assertEquals(100, playBin.getPosition());
        assertEquals(10, playBin.getDuration());
        assertEquals(10, playBin.getPlayTime());
    }

    @Test
    public void recordWritesPushedDataUnlessPaused() {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rec.mp4");
        control.recordVideoOnOff("7", true, video.getAbsolutePath());
        control.pushVideoData(new byte[]{1, 2, 3, 4}, 4, "7", "800", 90);
        control.pushAudioData(new byte[]{5, 6}, 2, "7");
        control.recordPause("7", true);
        // This push happens while paused; if it were written, the file would hold 12 more bytes,
        // 34 instead of 22.
        control.pushVideoData(new byte[]{9, 9, 9, 9}, 4, "7", "800", 90);
        control.recordPause("7", false);
        // Chunks written: video 8+4=12 and audio 8+2=10, for 22 in total.
        control.recordVideoOnOff("7", false, video.getAbsolutePath());
        // a chunk is a 4-byte tag, a 4-byte length and the bytes
        assertEquals(8 + 4 + 8 + 2, video.length());
    }
}
