/*
 * Shows the settings screen, whose entries depend on login state as reported by
 * User.getUser().isLogin(). Logging out clears SharedPreferenceManager and the current User, calls
 * AppManager.finishAllActivity(HomeActivity.class, null), opens LoginActivity and finishes.
 * Account and the two help pages open only for a logged-in user; otherwise a login_no_tips toast
 * is shown.
 */
package com.fenriza.cloud.ui.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenriza.cloud.R;
import com.fenriza.cloud.domain.User;
import com.fenriza.cloud.ui.BaseActivity;
import com.fenriza.cloud.ui.activity.HtmlActivity;
import com.fenriza.cloud.ui.activity.home.HomeActivity;
import com.fenriza.cloud.util.AppManager;
import com.fenriza.cloud.util.SharedPreferenceManager;

public class SettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle(getString(R.string.title_setting));
        // Hides the logout button for a guest; the check runs once in onCreate, so the state at
        // creation decides.
        if(!User.getUser().isLogin()){
            getView(R.id.btn_login_out).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_login_out:
                // Stored preferences and the in-memory user are both cleared before LoginActivity
                // is started.
                SharedPreferenceManager.clear();
                User.getUser().clear();
                AppManager.getAppManager().finishAllActivity(HomeActivity.class,null);
                startActivity(new Intent(this,LoginActivity.class));
                finish();
                break;
            case R.id.iconText_account:
                if(User.getUser().isLogin()){
                    startActivity(new Intent(this,AccountActivity.class));
                }else{
                    toast(getString(R.string.login_no_tips));
                }
                break;
            case R.id.iconText_modify_pwd:
                if(!User.getUser().isLogin()){
                    toast(getString(R.string.login_no_tips));
                }
                break;
            case R.id.iconText_buy_notice:
                if(User.getUser().isLogin()){
                    // Each help page opens in HtmlActivity with its address in the URL extra.
                    startActivity(new Intent(this, HtmlActivity.class).putExtra("URL","http://apptest.example/index.php/help/help/detail/id/7/sid/1.html"));
                }else{
                    toast(getString(R.string.login_no_tips));
                }
                break;
            case R.id.iconText_agreement:
                if(User.getUser().isLogin()){
                    startActivity(new Intent(this, HtmlActivity.class).putExtra("URL","http://apptest.example/index.php/help/help/detail/id/19/sid/1.html"));
                }else{
                    toast(getString(R.string.login_no_tips));
                }
                break;
        }
    }
}
