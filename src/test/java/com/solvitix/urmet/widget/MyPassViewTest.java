/*
 * Checks how MyPassView.level grades strings, and that a view bound to an EditText through
 * setEditextListener shows the matching level as the text changes.
 */
package com.solvitix.urmet.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bar follows the strength of the bound field's text. */
@RunWith(RobolectricTestRunner.class)
public class MyPassViewTest {

    @Test
    public void levels() {
        // In these cases, digits alone stay weak at any length, and letters with digits in 6
        // characters are middle. 8 characters with mixed case or a symbol are strong.
        assertEquals(MyPassView.LEVEL_NONE, MyPassView.level(""));
        assertEquals(MyPassView.LEVEL_WEAK, MyPassView.level("12345"));
        assertEquals(MyPassView.LEVEL_WEAK, MyPassView.level("12345678"));
        assertEquals(MyPassView.LEVEL_MIDDLE, MyPassView.level("abc123"));
        assertEquals(MyPassView.LEVEL_MIDDLE, MyPassView.level("aB3456"));
        assertEquals(MyPassView.LEVEL_STRONG, MyPassView.level("aB345678"));
        assertEquals(MyPassView.LEVEL_STRONG, MyPassView.level("ab#45678"));
    }

    @Test
    public void followsTheField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        field.setText("abc");
        MyPassView view = new MyPassView(activity);
        view.setEditextListener(field);
        // The level is expected right after binding, from the text already in the field ("abc" is
        // weak), before any change.
        assertEquals(MyPassView.LEVEL_WEAK, view.getLevel());
        field.setText("abc123");
        assertEquals(MyPassView.LEVEL_MIDDLE, view.getLevel());
        field.setText("abC123!x");
        assertEquals(MyPassView.LEVEL_STRONG, view.getLevel());
        field.setText("");
        assertEquals(MyPassView.LEVEL_NONE, view.getLevel());
        assertEquals(3, view.getChildCount());
    }
}
