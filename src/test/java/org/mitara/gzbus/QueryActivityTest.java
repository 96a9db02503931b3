package org.mitara.gzbus;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryActivityTest {
    private static final int[] SHORTCUTS = {R.id.shortcut_btn0, R.id.shortcut_btn1, R.id.shortcut_btn2,
            R.id.shortcut_btn3, R.id.shortcut_btn4, R.id.shortcut_btn5, R.id.shortcut_btn6,
            R.id.shortcut_btn7, R.id.shortcut_btn8, R.id.shortcut_btn9};

    @Test
    public void startShowsEmptyShortcutsAndColumns() {
        QueryActivity activity = Robolectric.buildActivity(QueryActivity.class).setup().get();
        for (int id : SHORTCUTS) {
            assertEquals("", ((Button) activity.findViewById(id)).getText().toString());
        }
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.mid_layout_left)).getChildCount());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.mid_layout_right)).getChildCount());
    }
}
