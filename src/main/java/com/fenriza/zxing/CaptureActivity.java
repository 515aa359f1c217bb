/*
 * Holds the camera only while the activity is resumed: it opens once a preview surface exists and
 * is released in onPause. Frames arrive in a loop between requestFrame, onPreviewFrame and the
 * single decode thread, and the main-thread handler brings results back. The loop ends when a
 * frame decodes and restarts only through restartPreviewAfterDelay. hasSurface decides in onResume
 * whether the camera opens at once or waits for surfaceCreated.
 */
package com.fenriza.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.fenriza.cloud.R;
import com.fenriza.cloud.ui.BaseActivity;
import com.fenriza.zxing.decode.InactivityTimer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * Scanner screen: the camera previews into the layout's SurfaceView (preview_view) and each
 * preview frame (NV21) is decoded as a QR code on a background thread. Frames are asked for one at
 * a time; a decoded text goes to captrueCode on the main thread and scanning stops until
 * restartPreviewAfterDelay. Subclasses set their layout, hasSurface = false and inactivityTimer in
 * onCreate.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * True from surfaceCreated until surfaceDestroyed; it is protected so subclasses can reset it
     * before the first onResume.
     */
    protected boolean hasSurface;
    protected InactivityTimer inactivityTimer;

    private Camera camera;
    /**
     * Used only on decodeThread, so two threads never touch its state at once.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so frames are decoded strictly one after another; it is shut down in
     * onDestroy.
     */
    private final ExecutorService decodeThread = Executors.newSingleThreadExecutor();

    /**
     * The null check is needed because a decode result posted before onPause can arrive after the
     * camera was released.
     */
    private final Runnable requestFrame = new Runnable() {
        @Override
        public void run() {
            if (camera != null) {
                camera.setOneShotPreviewCallback(CaptureActivity.this);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // If the surface is still alive the camera opens now; otherwise the callback is registered
        // and surfaceCreated opens it.
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
        if (inactivityTimer != null) {
            inactivityTimer.onResume();
        }
    }

    @Override
    protected void onPause() {
        // Pending frame requests are dropped first, so nothing asks for frames while the camera is
        // being released.
        handler.removeCallbacks(requestFrame);
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (inactivityTimer != null) {
            inactivityTimer.onPause();
        }
        // The callback is registered only when onResume found no surface; removing it stops the
        // next onResume from adding it a second time.
        if (!hasSurface) {
            ((SurfaceView) findViewById(R.id.preview_view)).getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }
        // shutdownNow drops queued decodes; a decode already running may finish, and its posted
        // result then finds camera null.
        decodeThread.shutdownNow();
        super.onDestroy();
    }

    private void initCamera(SurfaceHolder holder) {
        // Both onResume and surfaceCreated can reach this point, so a camera that is already open
        // is not opened again.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // The 90-degree turn affects only the on-screen preview; frames given to
            // onPreviewFrame keep the sensor's orientation, and decode uses them as they are.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Asks for the first frame; after that, a new frame is requested only when a decode
            // fails.
            requestFrame.run();
        } catch (Exception e) {
            Timber.e(e, "camera open failed");
            // Camera.open may succeed before a later step throws, so the partly set-up camera is
            // released.
            if (camera != null) {
                camera.release();
                camera = null;
            }
            toast("无法打开摄像头");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * One preview frame: decoded off the main thread; no code found asks for the next frame.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // The size is read here while the camera is valid; the worker gets only the plain numbers.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decodeThread.execute(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (text == null) {
                            requestFrame.run();
                        } else {
                            if (inactivityTimer != null) {
                                inactivityTimer.onActivity();
                            }
                            // No new frame is requested after a hit, so scanning stays stopped
                            // until restartPreviewAfterDelay.
                            captrueCode(text);
                        }
                    }
                });
            }
        });
    }

    private String decode(byte[] data, int width, int height) {
        try {
            // The source reads the first width*height bytes, the Y plane of the NV21 frame, across
            // the whole frame and without mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            return null;
        } finally {
            // The reader is reset after every attempt, hit or miss, so no state carries over to
            // the next frame.
            reader.reset();
        }
    }

    /**
     * Scans again after delayMS (e.g. when the decoded code was not accepted).
     */
    public void restartPreviewAfterDelay(long delayMS) {
        // Removing first leaves at most one request pending, so repeated calls cannot start
        // parallel scan loops.
        handler.removeCallbacks(requestFrame);
        handler.postDelayed(requestFrame, delayMS);
    }

    /**
     * A decoded code: shown in ResultActivity unless a subclass handles it.
     */
    public void captrueCode(String code) {
        startActivity(new Intent(this, ResultActivity.class).putExtra("code", code));
    }
}
