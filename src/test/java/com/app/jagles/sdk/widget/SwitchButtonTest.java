/*
 * Checks that SwitchButton's listener fires once for each real change of state, whether the change
 * comes from a tap or from setChecked.
 */
package com.app.jagles.sdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A tap flips the switch, and the listener hears every change but no repeat of the current state.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchButtonTest {

    @Test
    public void listenerHearsChangesOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwitchButton button = new SwitchButton(activity);
        final List<Boolean> changes = new ArrayList<>();
        button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                changes.add(isChecked);
            }
        });

        button.performClick();
        assertTrue(button.isChecked());
        // The button is already checked, so this call must not reach the listener; the following
        // setChecked(false) is a change and is heard.
        button.setChecked(true);
        button.setChecked(false);
        button.performClick();

        assertTrue(button.isChecked());
        // The first tap gives true, setChecked(false) gives false and the second tap gives true;
        // the repeated setChecked(true) adds nothing.
        assertEquals("[true, false, true]", changes.toString());
    }
}
