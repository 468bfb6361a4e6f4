/*
 * Builds a RadioGroupLayout holding one button directly, one button nested in a LinearLayout row,
 * and an empty LinearLayout. It then checks that check() and a direct setChecked each leave
 * exactly one button checked and reach the listener once per change. Removing the empty child must
 * leave two children.
 */
package com.just.epractice.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** RadioGroupLayout keeps one button checked, reports each change once and passes over groups holding no button. */
@RunWith(RobolectricTestRunner.class)
public class RadioGroupLayoutTest {

    @Test
    public void oneButtonCheckedEachChangeHeardOnceGroupsWithoutAButtonPassedOver() {
        Context context = RuntimeEnvironment.getApplication();
        RadioGroupLayout layout = new RadioGroupLayout(context);
        List<Integer> heard = new ArrayList<>();
        layout.setOnCheckedChangeListener((group, id) -> heard.add(id));
        RadioButton first = new RadioButton(context);
        RadioButton second = new RadioButton(context);
        first.setId(1);
        second.setId(2);
        LinearLayout row = new LinearLayout(context);
        row.addView(second);
        layout.addView(first);
        layout.addView(row);
        layout.addView(new LinearLayout(context)); // a divider holding no button

        layout.check(1);
        layout.check(2);
        // Each check call adds exactly one id, so a doubled report would show up as an extra entry
        // here.
        assertEquals(Arrays.asList(1, 2), heard);
        assertTrue(second.isChecked());
        assertFalse(first.isChecked());
        first.setChecked(true); // a tap
        // Checking the first button itself, without check(), must still reach the listener and
        // uncheck the nested second button.
        assertEquals(Arrays.asList(1, 2, 1), heard);
        assertFalse(second.isChecked());
        // Index 2 is the empty LinearLayout, which holds no button.
        layout.removeViewAt(2);
        assertEquals(2, layout.getChildCount());
    }
}
