/*
 * Plain screen whose onCaramaAdd click handler opens CameraCaptrueActivity to scan a new camera.
 */
package com.fenriza.cloud.ui.activity.usercenter.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenriza.cloud.R;
import com.fenriza.cloud.ui.BaseActivity;

public class CameraAddActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camara_add);
        setTitle(getString(R.string.title_camara_add));
    }

    /**
     * Takes a View, so it can serve as a click handler.
     */
    public void onCaramaAdd(View view) {
        startActivity(new Intent(this, CameraCaptrueActivity.class));
    }
}
