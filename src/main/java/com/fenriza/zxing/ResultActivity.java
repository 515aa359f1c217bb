/*
 * Shows a scanned code string from the launching intent in the text view of the activity_main
 * layout.
 */
package com.fenriza.zxing;

import android.os.Bundle;

import com.fenriza.cloud.R;
import com.fenriza.cloud.ui.BaseActivity;

/**
 * Shows the scanned code passed in the "code" extra.
 */
public class ResultActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Shows an empty string when the extras bundle has no "code" key.
        getTextView(R.id.text).setText(
                getIntent().getExtras().getString("code", "")
        );
    }
}
