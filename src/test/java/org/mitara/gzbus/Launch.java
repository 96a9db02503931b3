package org.mitara.gzbus;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host here, Robolectric, and for each line of the property lines
 * (comma-separated) does what a user does: focus the line field, type the line, press submit.
 * After each page is shown it prints the two columns and the ten shortcut buttons. Not run with the tests:
 * mvn -q test -Dtest=Launch -Dgzbus.server=localhost:8080 -Dlines=B12,3
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    static final int[] SHORTCUTS = {R.id.shortcut_btn0, R.id.shortcut_btn1, R.id.shortcut_btn2,
            R.id.shortcut_btn3, R.id.shortcut_btn4, R.id.shortcut_btn5, R.id.shortcut_btn6,
            R.id.shortcut_btn7, R.id.shortcut_btn8, R.id.shortcut_btn9};

    @Test
    public void run() throws InterruptedException {
        QueryActivity activity = Robolectric.buildActivity(QueryActivity.class).setup().get();
        for (String line : System.getProperty("lines", "").split(",")) {
            type(activity, line);
            activity.findViewById(R.id.submit_btn).performClick();
            await(activity);
            System.out.println("=== " + line);
            System.out.println("--- left column\n" + String.join("\n", column(activity, R.id.mid_layout_left)));
            System.out.println("--- right column\n" + String.join("\n", column(activity, R.id.mid_layout_right)));
            System.out.println("shortcut buttons: " + shortcuts(activity));
        }
    }

    /** Focuses the line field and types the line into it. */
    static void type(QueryActivity activity, String line) {
        EditText field = activity.findViewById(R.id.line_number0);
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(line);
    }

    /**
     * Called right after a click that fetches a page: runs the UI thread's tasks until the page
     * is shown (the left column's views are replaced) or a toast tells of a failure, for 10 s at
     * most.
     */
    static void await(QueryActivity activity) throws InterruptedException {
        LinearLayout left = activity.findViewById(R.id.mid_layout_left);
        View shown = left.getChildAt(0);
        int toasts = ShadowToast.shownToastCount();
        for (int i = 0; i < 1000 && left.getChildAt(0) == shown && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The lines that a column shows. */
    static List<String> column(QueryActivity activity, int id) {
        LinearLayout layout = activity.findViewById(id);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            lines.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return lines;
    }

    /** The texts of the ten shortcut buttons, button 0 first. */
    static List<String> shortcuts(QueryActivity activity) {
        List<String> texts = new ArrayList<>();
        for (int id : SHORTCUTS) {
            texts.add(((Button) activity.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
