package org.mitara.gzbus;

import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host here, Robolectric, and for each line of the property lines
 * (comma-separated) does what a user does: focus the line field, type the line, press submit.
 * After each it prints the two columns and the ten shortcut buttons. Not run with the tests:
 * mvn -q test -Dtest=Launch -Dgzbus.server=localhost:8080 -Dlines=B12,3
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    static final int[] SHORTCUTS = {R.id.shortcut_btn0, R.id.shortcut_btn1, R.id.shortcut_btn2,
            R.id.shortcut_btn3, R.id.shortcut_btn4, R.id.shortcut_btn5, R.id.shortcut_btn6,
            R.id.shortcut_btn7, R.id.shortcut_btn8, R.id.shortcut_btn9};

    @Test
    public void run() {
        QueryActivity activity = Robolectric.buildActivity(QueryActivity.class).setup().get();
        for (String line : System.getProperty("lines", "").split(",")) {
            type(activity, line);
            activity.findViewById(R.id.submit_btn).performClick();
            System.out.println("=== " + line);
            print("left column", activity.findViewById(R.id.mid_layout_left));
            print("right column", activity.findViewById(R.id.mid_layout_right));
            StringBuilder buttons = new StringBuilder("shortcut buttons:");
            for (int id : SHORTCUTS) {
                buttons.append(" [").append(((Button) activity.findViewById(id)).getText()).append(']');
            }
            System.out.println(buttons);
        }
    }

    /** Focuses the line field and types the line into it. */
    static void type(QueryActivity activity, String line) {
        EditText field = activity.findViewById(R.id.line_number0);
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(line);
    }

    private static void print(String title, LinearLayout column) {
        System.out.println("--- " + title);
        for (int i = 0; i < column.getChildCount(); i++) {
            System.out.println(((TextView) column.getChildAt(i)).getText());
        }
    }
}
