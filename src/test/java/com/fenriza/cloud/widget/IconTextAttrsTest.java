/*
 * Builds the widgets from AttributeSets made in code, with no layout file, and checks each
 * attribute's effect on the inner views.
 */
package com.fenriza.cloud.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenriza.cloud.R;
import com.fenriza.cloud.util.ScreenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * IconTextField and IconTextItem read their styleables: the layout attributes must land
 * on the views they name. Indicator reads its background.
 */
@RunWith(RobolectricTestRunner.class)
public class IconTextAttrsTest {

    @Test
    public void layoutAttributesReachTheirViews() {
        Application app = RuntimeEnvironment.getApplication();
        AttributeSet fieldAttrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fieldHint, "密码")
                .addAttribute(R.attr.fieldPassword, "true")
                .build();
        IconTextField field = new IconTextField(app, fieldAttrs);
        assertEquals("密码", field.getEdit().getHint().toString());
        // fieldPassword="true" must give text input with the password variation, not only the
        // hint.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getEdit().getInputType());

        AttributeSet itemAttrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.itemText, "性别")
                .addAttribute(R.attr.itemCenterVisible, "true")
                .addAttribute(R.attr.itemCenterText, "男")
                .addAttribute(R.attr.itemLineVisible, "false")
                .build();
        IconTextItem item = new IconTextItem(app, itemAttrs);
        assertEquals("性别", ((android.widget.TextView) item.findViewById(R.id.textView)).getText().toString());
        assertEquals("男", item.getTextCenter());
        // itemLineVisible="false" hides the divider line with GONE, so it takes no space.
        assertEquals(View.GONE, item.findViewById(R.id.line).getVisibility());

        // the parent gives the inflated row its params: the row keeps its itemHeight
        IconTextItem row = new IconTextItem(app, Robolectric.buildAttributeSet().addAttribute(R.attr.itemHeight, "60").build());
        // The parent's params are MATCH_PARENT by WRAP_CONTENT (-1, -2); the row must still end up
        // with the height dp2px(60).
        new LinearLayout(app).addView(row, new LinearLayout.LayoutParams(-1, -2));
        assertEquals(ScreenUtil.dp2px(60), row.getLayoutParams().height);

        // Indicator has no assertion: it passes as long as reading its background attribute does
        // not throw.
        new Indicator(app, Robolectric.buildAttributeSet().addAttribute(android.R.attr.background, "@drawable/bg_loading").build());
    }
}
