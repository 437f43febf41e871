/*
 * Checks under Robolectric that UIKit.mutateDrawable gives back a different drawable whose alpha
 * can change without touching the source, and that it still returns a full-alpha drawable when the
 * source's getConstantState gives null.
 */
package com.prilanor.jingaobluetooth.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UIKitTest {

    @Test
    public void drawableCopyChangesAloneAndNeedsNoConstantState() {
        ColorDrawable original = new ColorDrawable(Color.RED);
        Drawable copy = UIKit.mutateDrawable(original);
        assertNotSame(original, copy);
        // 80 is just a value below 255, so the source still reading 255 afterwards shows the
        // copy's change stayed on the copy.
        copy.setAlpha(80);
        assertEquals(255, original.getAlpha());

        Drawable stateless = new ColorDrawable(Color.BLUE) {
            @Override
            public ConstantState getConstantState() {
                return null;
            }
        };
        assertEquals(255, UIKit.mutateDrawable(stateless).getAlpha());
    }
}
