/*
 * Hosts the user-centre fragment in a bare FragmentActivity and checks where its rows lead, first
 * logged out and then logged in with a saved user.
 */
package com.fenriza.cloud.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.fenriza.cloud.R;
import com.fenriza.cloud.domain.User;
import com.fenriza.cloud.ui.activity.HtmlActivity;
import com.fenriza.cloud.ui.activity.usercenter.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UseCenterFragmentTest {

    @Test
    public void rowsAskForLoginExceptAboutUs() {
        // User is reloaded before the fragment is made and again after the save. The first load
        // finds no login, which is why My Order leads to LoginActivity.
        User.getNewUser();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        // commitNow adds the fragment at once, so its views can be found right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UseCenterFragment()).commitNow();
        ShadowActivity shadow = shadowOf(host);

        host.findViewById(R.id.iconText_myOrder).performClick();
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.iconText_aboutus).performClick();
        assertEquals(HtmlActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        User u = new User();
        u.setId(42);
        u.setUsername("小红");
        u.save();
        User.getNewUser();
        // Pause and resume let the fragment redraw with the saved user's name.
        controller.pause().resume();
        assertEquals("小红", ((TextView) host.findViewById(R.id.textView)).getText().toString());
        host.findViewById(R.id.iconText_myOrder).performClick();
        // Once logged in, My Order opens the shop's order page in HtmlActivity instead of login.
        Intent order = shadow.getNextStartedActivity();
        assertEquals("http://apptest.shop.example/index.php/user/order/manage.html", order.getStringExtra("URL"));
    }
}
