/*
 * Checks that BaseActivity finds an ActionTitleBar placed without an id inside the content view,
 * and wires the bar's title, right button and left button to the activity.
 */
package com.fenriza.cloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.fenriza.cloud.R;
import com.fenriza.cloud.widget.ActionTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * A screen whose bar has no fixed id, nested in its content, as MessageActivity's is.
     */
    public static class BarActivity extends BaseActivity {
        /**
         * Counts onRightButtonPressed calls so the test can see that the bar's click reached the
         * activity.
         */
        int rightPressed;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so that the bar and other views are created
            // with it.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            root.addView(new ActionTitleBar(this));
            setContentView(root);
            // setTitle comes after setContentView, once the bar exists to show the text.
            setTitle("消息");
        }

        @Override
        public void onRightButtonPressed() {
            // super is called first so BaseActivity's own handling still runs.
            super.onRightButtonPressed();
            rightPressed++;
        }
    }

    @Test
    public void titleBarButtonsReachTheActivity() {
        BarActivity activity = Robolectric.buildActivity(BarActivity.class).setup().get();
        ActionTitleBar bar = activity.getTitleBar();
        assertEquals("消息", bar.getTextView().getText().toString());

        bar.setRightButtonText("保存");
        bar.getRightTextButton().performClick();
        assertEquals(1, activity.rightPressed);

        assertFalse(activity.isFinishing());
        // The left button finishes the activity.
        bar.getLeftButton().performClick();
        assertTrue(activity.isFinishing());
    }
}
