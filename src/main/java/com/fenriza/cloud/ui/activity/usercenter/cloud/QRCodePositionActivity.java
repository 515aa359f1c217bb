/*
 * Shows a screen with a title and a single button, and pressing that button just closes the
 * activity and returns to the previous screen.
 */
package com.fenriza.cloud.ui.activity.usercenter.cloud;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenriza.cloud.R;
import com.fenriza.cloud.ui.BaseActivity;

public class QRCodePositionActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_add_camara;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_position);
        initView();
        setTitle(getString(R.string.qr_code_position));
    }

    private void initView() {
        // The activity itself is the click listener, and onClick finishes it when this button's id
        // comes in.
        btn_add_camara = (Button) findViewById(R.id.btn_add_camara);
        btn_add_camara.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_camara:
                finish();
                break;

            default:
                break;
        }
    }
}
