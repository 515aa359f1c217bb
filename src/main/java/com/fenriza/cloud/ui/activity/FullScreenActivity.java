package com.fenriza.cloud.ui.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.fenriza.cloud.R;
import com.fenriza.cloud.ui.BaseActivity;
import com.fenriza.cloud.widget.BaseVideoPlayerRelativeLayout;

/**
 * Plays the video in extra "filePath", a local file or a URL, across the whole screen.
 */
public class FullScreenActivity extends BaseActivity {

    private BaseVideoPlayerRelativeLayout layoutBasePlayer;//播放器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_screen);

        layoutBasePlayer = getView(R.id.layout_base_player);
        // The screen is already full, so the player's full-screen button is hidden.
        layoutBasePlayer.setFullScreenable(false);
        // Playback starts once the player's surface exists.
        layoutBasePlayer.setPlayUrl(getIntent().getStringExtra("filePath"), "");
    }
}
