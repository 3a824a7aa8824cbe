/*
 * Robolectric test that builds a MyRadioButton from an attribute set giving four different
 * framework colors, one per side, and a 20px size, then checks each compound drawable's color and
 * bounds.
 */
package com.belnelin.boomplay.tv.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** MyRadioButton reads its attributes by index: each drawable lands on its side, squared to the size. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class MyRadioButtonTest {
    /**
     * Color resources resolve to ColorDrawable, whose color is read only after checking that the
     * bounds are the 20 by 20 square set by rbDrawableSize.
     */
    private static int color(Drawable d) {
        assertEquals(20, d.getBounds().width());
        assertEquals(20, d.getBounds().height());
        return ((ColorDrawable) d).getColor();
    }

    @Test
    public void drawablesGoToTheirSidesAtTheGivenSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rbDrawableLeft, "@android:color/holo_red_dark")
                .addAttribute(R.attr.rbDrawableTop, "@android:color/holo_green_dark")
                .addAttribute(R.attr.rbDrawableRight, "@android:color/holo_blue_dark")
                .addAttribute(R.attr.rbDrawableBottom, "@android:color/holo_orange_dark")
                .addAttribute(R.attr.rbDrawableSize, "20px").build();
        // getCompoundDrawables returns left, top, right, bottom; with a distinct color per side,
        // any mix-up of attribute indices fails one of the checks below.
        Drawable[] d = new MyRadioButton(activity, attrs).getCompoundDrawables();
        assertEquals(activity.getColor(android.R.color.holo_red_dark), color(d[0]));
        assertEquals(activity.getColor(android.R.color.holo_green_dark), color(d[1]));
        assertEquals(activity.getColor(android.R.color.holo_blue_dark), color(d[2]));
        assertEquals(activity.getColor(android.R.color.holo_orange_dark), color(d[3]));
    }
}
