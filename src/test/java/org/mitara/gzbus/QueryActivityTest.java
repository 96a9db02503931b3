/*
 * Drives QueryActivity under Robolectric against a RouteServer on a loopback port, whose address
 * reaches BusUrl through the gzbus.server property. Each test gets a new server and activity from
 * startServerAndApp, and stopServer stops the server and clears the property. Queries go through
 * Launch's helpers: type the line, click submit, then wait until the left column changes or a
 * toast appears. The history is read back through GzBusDb, and shortcut texts and columns are read
 * from the views.
 */
package org.mitara.gzbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.RouteServer;

/** The jobs of QueryActivity, against the route server's stand-in on a free port. */
@RunWith(RobolectricTestRunner.class)
public class QueryActivityTest {
    /**
     * Rows are the line, the direction header, the times, the totals, a blank row, then one row
     * per station with its bus count or two spaces; the left total 4 is the station counts
     * 1+0+2+1, and the right total 3 is 0+1+0+2.
     */
    private static final List<String> B12_LEFT = Arrays.asList("B12", " 开往 体育中心", "首班 06:30 末班 22:00",
            "共有4辆车", "途中2辆车", "", "1 天河客运站", "  华南师大", "2 岗顶", "1 体育中心");
    private static final List<String> B12_RIGHT = Arrays.asList("B12", " 开往 天河客运站", "首班 06:00 末班 21:30",
            "共有3辆车", "途中1辆车", "", "  体育中心", "1 岗顶", "  华南师大", "2 天河客运站");

    private HttpServer server;
    /**
     * host:port of this test's server, also used to build the WebView URL that is expected.
     */
    private String address;
    private QueryActivity activity;

    @Before
    public void startServerAndApp() throws Exception {
        // Port 0 makes the system pick a free port; the property is set before the activity is
        // built, so its queries go to this server and not to the built-in host.
        server = RouteServer.start(0);
        address = "127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("gzbus.server", address);
        activity = Robolectric.buildActivity(QueryActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        // Clearing the property keeps this server's address out of other test classes, such as
        // BusUrlTest, which expects the built-in host when it is unset.
        server.stop(0);
        System.clearProperty("gzbus.server");
    }

    /**
     * Same steps Launch.run takes for one line; it returns on the new page, on a toast, or after
     * about 10 s.
     */
    private void submit(String line) throws InterruptedException {
        Launch.type(activity, line);
        activity.findViewById(R.id.submit_btn).performClick();
        Launch.await(activity);
    }

    private Button shortcut(int i) {
        return activity.findViewById(Launch.SHORTCUTS[i]);
    }

    private List<String> shortcuts() {
        return Launch.shortcuts(activity);
    }

    private List<String> column(int id) {
        return Launch.column(activity, id);
    }

    /**
     * Opens a second GzBusDb and closes it after counting, so the activity's own instance is not
     * touched.
     */
    private int historyRows() {
        GzBusDb db = new GzBusDb(activity);
        int rows = db.get_buses_array(db.get_buses_cursor()).size();
        db.close();
        return rows;
    }

    @Test
    public void startShowsEmptyShortcutsAndColumns() {
        // A new database gives ten empty button texts, and no page has been fetched yet.
        assertEquals(Arrays.asList("", "", "", "", "", "", "", "", "", ""), shortcuts());
        assertEquals(0, column(R.id.mid_layout_left).size());
        assertEquals(0, column(R.id.mid_layout_right).size());
    }

    @Test
    public void submitShowsBothDirectionsAndSavesTheLine() throws InterruptedException {
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        Launch.type(activity, "B12");
        // The keyboard is shown before the click, so the check below proves that submit hides it.
        keyboard.showSoftInput(activity.findViewById(R.id.line_number0), 0);
        activity.findViewById(R.id.submit_btn).performClick();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        // The page is fetched off the UI thread, so the click returns before it is shown.
        assertEquals(0, column(R.id.mid_layout_left).size());
        Launch.await(activity);
        assertEquals(B12_LEFT, column(R.id.mid_layout_left));
        assertEquals(B12_RIGHT, column(R.id.mid_layout_right));
        assertEquals("B12", shortcut(0).getText().toString());
        // Submitting a new line adds exactly one history row and puts the line on button 0.
        assertEquals(1, historyRows());
    }

    @Test
    public void shortcutQueriesItsLineAgainWithoutAHistoryRow() throws InterruptedException {
        submit("B12");
        submit("3");
        // The newest line takes button 0, which moves B12 to button 1.
        assertEquals(Arrays.asList("3", "B12", "", "", "", "", "", "", "", ""), shortcuts());
        shortcut(1).performClick();
        // The shortcut toasts its line at once while the columns still show 3; the count stays 2
        // because a shortcut query adds no history row.
        assertEquals("B12", ShadowToast.getTextOfLatestToast());
        assertEquals("3", column(R.id.mid_layout_left).get(0));
        Launch.await(activity);
        assertEquals(B12_LEFT, column(R.id.mid_layout_left));
        assertEquals(B12_RIGHT, column(R.id.mid_layout_right));
        assertEquals(2, historyRows());
        shortcut(2).performClick();
        // Button 2 holds no line, so it toasts instead of fetching and the B12 columns stay.
        assertEquals("empty line", ShadowToast.getTextOfLatestToast());
        assertEquals(B12_LEFT, column(R.id.mid_layout_left));
    }

    @Test
    public void unreachableServerToastsAndKeepsTheColumns() throws InterruptedException {
        submit("B12");
        // With the server stopped, the fetch for 3 fails; await returns on the toast and the B12
        // columns are kept.
        server.stop(0);
        submit("3");
        assertEquals("Connection Problem", ShadowToast.getTextOfLatestToast());
        assertEquals(B12_LEFT, column(R.id.mid_layout_left));
        // Clears the earlier failure toast, so the message checked below can only come from the
        // shortcut's own fetch.
        ShadowToast.reset();
        shortcut(0).performClick();
        Launch.await(activity);
        assertEquals("Connection Problem", ShadowToast.getTextOfLatestToast());
        assertEquals(B12_RIGHT, column(R.id.mid_layout_right));
    }

    @Test
    public void menuOpensTheAboutDialog() {
        // A RoboMenu lets the options menu be inflated and its items looked up without showing it.
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        MenuItem about = menu.findItem(R.id.about);
        assertEquals("About", about.getTitle().toString());
        activity.onOptionsItemSelected(about);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("About", shadowOf(dialog).getTitle().toString());
        assertEquals("Jordan Lee   2011\ndata source: www.gzyyjt.cn", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog closes through the main looper after the button click, so the looper is run
        // before isShowing is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void newStartShowsTheTenNewestLinesAndDestroyClosesTheDatabase() throws Exception {
        GzBusDb db = new GzBusDb(activity);
        // Twelve lines are added, so the restart shows the ten newest, L12 first, and leaves out
        // L1 and L2.
        for (int i = 1; i <= 12; i++) {
            db.add_bus("L" + i);
        }
        db.close();
        ActivityController<QueryActivity> restart = Robolectric.buildActivity(QueryActivity.class).setup();
        activity = restart.get();
        assertEquals(Arrays.asList("L12", "L11", "L10", "L9", "L8", "L7", "L6", "L5", "L4", "L3"), shortcuts());
        // bus_data is private, so it is read by reflection to get the database the activity holds;
        // after destroy that database must be closed.
        Field busData = QueryActivity.class.getDeclaredField("bus_data");
        busData.setAccessible(true);
        SQLiteDatabase open = ((GzBusDb) busData.get(activity)).getReadableDatabase();
        restart.destroy();
        assertFalse(open.isOpen());
    }

    @Test
    public void webViewListenerOpensTheTypedLinesPage() {
        // Shortcut 1 has no line in a new database, so the loaded URL can only come from the typed
        // 夜25.
        activity.set_shortcut_btn1_web_view_Listeners();
        Launch.type(activity, "夜25");
        shortcut(1).performClick();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof WebView);
        assertEquals("http://" + address + "/gciOuterNet/information.html?routeCode=00251",
                shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }
}
