/*
 * Drives the single query screen. The user types a line or taps one of ten history buttons. The
 * screen turns the text into an address through BusUrl and fetches that page with Jsoup on a
 * background thread. It then parses the page with StationLocation and lists the two directions'
 * text in the left and right containers. Submitted lines are saved through GzBusDb, and the
 * buttons are refilled from that history. onCreate must inflate the layout, bind the views, attach
 * the listeners and fill the buttons in that order, because each step uses fields the one before
 * sets.
 */
package org.mitara.gzbus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class QueryActivity extends Activity{
    private EditText line_number;
    private Button submit;
    private Button shortcut_btn0;
    private Button shortcut_btn1;
    /**
     * These hold the two directions' result lines. They are emptied and refilled for every fetched
     * page.
     */
    private LinearLayout mid_left;
    private LinearLayout mid_right;
    /**
     * Opened in onCreate before any listener can use it, and closed in onDestroy.
     */
    private GzBusDb bus_data;
    private Button shortcut_btn2;
    private Button shortcut_btn3;
    private Button shortcut_btn4;
    private Button shortcut_btn5;
    private Button shortcut_btn6;
    private Button shortcut_btn7;
    private Button shortcut_btn8;
    private Button shortcut_btn9;
    
    /**
     * Reads the whole history, then walks the ten buttons in order. Button n gets the n-th newest
     * row. Example: rows [A, B, C] give button 0 "C", button 1 "B" and button 2 "A". Buttons past
     * the history length keep their current text rather than being cleared. A line submitted twice
     * takes two buttons.
     */
    public Object update_shortcut() {
        Cursor cursor = bus_data.get_buses_cursor();
        ArrayList bus_line_array = bus_data.get_buses_array(cursor);
        // get_buses_array leaves the cursor open, so it is closed here once the rows are copied.
        cursor.close();
        int n = 0;
        List button_list = new ArrayList(10);
        button_list.add(shortcut_btn0);
        button_list.add(shortcut_btn1);
        button_list.add(shortcut_btn2);
        button_list.add(shortcut_btn3);
        button_list.add(shortcut_btn4);
        button_list.add(shortcut_btn5);
        button_list.add(shortcut_btn6);
        button_list.add(shortcut_btn7);
        button_list.add(shortcut_btn8);
        button_list.add(shortcut_btn9);
        Iterator buttons_iter = Collections.unmodifiableList(button_list).iterator();
        // fill the shortcut buttons with the most recent lines first
        while ( buttons_iter.hasNext()) {
            Button t = (Button) buttons_iter.next();
            // Counts back from the last index, so n = 0 reads the last row inserted. Once n passes
            // the size, the index goes negative and the button is skipped.
            if ( bus_line_array.size() - 1 - n >=0) {
                t.setText(bus_line_array.get(bus_line_array.size() - 1 - n).toString());
                }
            n++;
        }
        return null;
    }

    public void onCreate(Bundle savedInstanceState) {
        // The helper is created before the layout so that update_shortcut, at the end of onCreate,
        // has a database to read.
        bus_data = new GzBusDb(this);
        super.onCreate(savedInstanceState);
        // setContentView must come before bind_var, since findViewById only finds views in the
        // inflated layout.
        setContentView(R.layout.main_gen);
        Log.d("QueryActivity", "init");
        bind_var();
        setListeners();
        update_shortcut();
    }
    public void onDestroy() {
        bus_data.close();
        super.onDestroy();
    }
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.about, menu);
        return true;
    }
    /**
     * Every menu item opens the same About dialog. Returning true marks the selection as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        AlertDialog.Builder about_dialog = new AlertDialog.Builder(this);
        about_dialog.setTitle("About");
        about_dialog.setMessage("Jordan Lee   2011\ndata source: www.gzyyjt.cn");
        about_dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        about_dialog.show();
        return true;
    }
    /**
     * The main_gen layout must contain all of these ids. It returns mid_right only as a by-product
     * of the final assignment.
     */
    public LinearLayout bind_var() {
        Log.d("QueryActivity", "before bind_var");
        line_number = (EditText)findViewById(R.id.line_number0);
        submit = (Button)findViewById(R.id.submit_btn);
        shortcut_btn0 = (Button)findViewById(R.id.shortcut_btn0);
        shortcut_btn1 = (Button)findViewById(R.id.shortcut_btn1);
        shortcut_btn2 = (Button)findViewById(R.id.shortcut_btn2);
        shortcut_btn3 = (Button)findViewById(R.id.shortcut_btn3);
        shortcut_btn4 = (Button)findViewById(R.id.shortcut_btn4);
        shortcut_btn5 = (Button)findViewById(R.id.shortcut_btn5);
        shortcut_btn6 = (Button)findViewById(R.id.shortcut_btn6);
        shortcut_btn7 = (Button)findViewById(R.id.shortcut_btn7);
        shortcut_btn8 = (Button)findViewById(R.id.shortcut_btn8);
        shortcut_btn9 = (Button)findViewById(R.id.shortcut_btn9);
        mid_left = (LinearLayout)findViewById(R.id.mid_layout_left);
        return mid_right = (LinearLayout)findViewById(R.id.mid_layout_right);
    }

    public Object setListeners(){
        // These locals are captured by the anonymous listeners below. They hold whatever the
        // fields point to when setListeners runs, so bind_var must have run first.
        final EditText query_num = this.line_number;
        final LinearLayout mid_left = this.mid_left;
        final LinearLayout mid_right = this.mid_right;
        final GzBusDb bus_data = this.bus_data;
        // Toasts must be shown on the UI thread, so the worker threads post this runnable through
        // runOnUiThread.
        final Runnable connection_problem = new Runnable() {
            public void run() {
                Toast.makeText(QueryActivity.this, "Connection Problem", Toast.LENGTH_LONG).show();
            }
        };
        this.submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE); 
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 
                                InputMethodManager.HIDE_NOT_ALWAYS);
                String line = query_num.getText().toString();
                // The line is stored before any network work, so it enters the history even when
                // the fetch fails or the text is empty.
                bus_data.add_bus(line);
                BusUrl tmp_url = new BusUrl(line);
                final String url = tmp_url.path();
                Log.d("QueryActivity", "before connect");
                // The page is fetched off the UI thread; the views are updated back on it.
                new Thread(new Runnable() {
                    public void run() {
                        final Document doc;
                        try {
                            doc = Jsoup.connect(url).get();
                        } catch (SocketTimeoutException ste) {
                            runOnUiThread(connection_problem);
                            return;
                        } catch (ConnectException ste) {
                            runOnUiThread(connection_problem);
                            return;
                        } catch (IOException e) {
                            throw rethrow(e);
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Log.d("QueryActivity", "before update listviews");
                                // Clearing both containers first makes the new page replace the
                                // previous result instead of being appended to it.
                                mid_left.removeAllViews();
                                mid_right.removeAllViews();
                                Log.d("QueryActivity", "enter update_views");
                                // The constructor parses the whole document here, on the UI
                                // thread. The display lists are built from that parse.
                                StationLocation loca = new StationLocation(doc);
                                Log.d("QueryActivity", "after parse");
                                Iterator first_iter = loca.first_display_list().iterator();
                                while (first_iter.hasNext()) {
                                    Object t = first_iter.next();
                                    TextView text_view = new TextView(QueryActivity.this);
                                    text_view.setText(t.toString());
                                    mid_left.addView(text_view);
                                }
                                Iterator second_iter = loca.second_display_list().iterator();
                                while (second_iter.hasNext()) {
                                    Object t = second_iter.next();
                                    TextView text_view = new TextView(QueryActivity.this);
                                    text_view.setText(t.toString());
                                    mid_right.addView(text_view);
                                }
                                // Refreshes the buttons so the line just queried shows on button 0.
                                update_shortcut();
                            }
                        });
                    }
                }).start();
            }
        });
        // A separate list is built in the same button order as update_shortcut. The loop gives
        // each of the ten buttons its own listener.
        List button_list = new ArrayList(10);
        button_list.add(shortcut_btn0);
        button_list.add(shortcut_btn1);
        button_list.add(shortcut_btn2);
        button_list.add(shortcut_btn3);
        button_list.add(shortcut_btn4);
        button_list.add(shortcut_btn5);
        button_list.add(shortcut_btn6);
        button_list.add(shortcut_btn7);
        button_list.add(shortcut_btn8);
        button_list.add(shortcut_btn9);
        button_list = Collections.unmodifiableList(button_list);
        for (int i = 0; i < button_list.size(); i++) {
            final Button b = (Button) button_list.get(i);
            b.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The button's text is read at click time, so a listener follows whatever
                    // update_shortcut last wrote to that button.
                    String line_num = ((Button)v).getText().toString();
                    // An empty label means that button has not been filled from the history yet.
                    if (line_num.length() == 0) {
                        Toast.makeText(QueryActivity.this, "empty line", Toast.LENGTH_LONG).show();
                    } else {
                        // Unlike submit, a shortcut click neither records the line nor refreshes
                        // the buttons, so the history order stays unchanged.
                        Toast.makeText(QueryActivity.this, line_num, Toast.LENGTH_LONG).show();
                        final String url = new BusUrl(line_num).path();
                        Log.d("QueryActivity", "before connect");
                        // Fetched off the UI thread like a submit's page.
                        new Thread(new Runnable() {
                            public void run() {
                                final Document doc;
                                try {
                                    doc = Jsoup.connect(url).get();
                                } catch (SocketTimeoutException ste) {
                                    runOnUiThread(connection_problem);
                                    return;
                                } catch (ConnectException ste) {
                                    runOnUiThread(connection_problem);
                                    return;
                                } catch (IOException e) {
                                    throw rethrow(e);
                                }
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Log.d("QueryActivity", "before update listviews");
                                        mid_left.removeAllViews();
                                        mid_right.removeAllViews();
                                        Log.d("QueryActivity", "enter update_views");
                                        StationLocation loca = new StationLocation(doc);
                                        Log.d("QueryActivity", "after parse");
                                        Iterator first_iter = loca.first_display_list().iterator();
                                        while (first_iter.hasNext()) {
                                            Object t = first_iter.next();
                                            TextView text_view = new TextView(QueryActivity.this);
                                            text_view.setText(t.toString());
                                            mid_left.addView(text_view);
                                        }
                                        Iterator second_iter = loca.second_display_list().iterator();
                                        while (second_iter.hasNext()) {
                                            Object t = second_iter.next();
                                            TextView text_view = new TextView(QueryActivity.this);
                                            text_view.setText(t.toString());
                                            mid_right.addView(text_view);
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                }
            });
        }
        // Always null; callers get nothing from the return value.
        return null;
    }
    /**
     * If called after setListeners, this replaces shortcut_btn1's shortcut listener with one that
     * loads the page in a WebView.
     */
    public Button set_shortcut_btn1_web_view_Listeners() {
        // The click uses the text field's content, not the button's label.
        final EditText query_num = this.line_number;
        Button shortcut_btn1 = this.shortcut_btn1;
        shortcut_btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d("QueryActivity", "click");
                String line = query_num.getText().toString();
                Log.d("line_number",line);
                String url = getUrl(line);
                Log.d("QueryActivity",url);
                WebView webview = new WebView(QueryActivity.this);
                ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, 
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                webview.setLayoutParams(p);
                webview.loadUrl(url);
                // Replaces the whole screen with the WebView. The bound fields still point to the
                // old views, which are no longer shown.
                setContentView(webview);
            }
        });
        return shortcut_btn1;
    }

    /**
     * Delegates to BusUrl.path, so the same padding and prefix rules apply.
     */
    public String getUrl(String line) {
        BusUrl tmp_url = new BusUrl(line);
        String url = tmp_url.path();
        return url;
    }

    // lets a checked exception propagate unchanged out of a listener or a fetch's thread
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so no throws clause is needed
        // there. The cast is unchecked, so the original exception object is what propagates.
        // Writing throw rethrow(e) tells the compiler the branch never completes, which keeps doc
        // definitely assigned after the try.
        throw (T) thrown;
    }

    public static void main(String[] args) {
    }

    /**
     * Mirrors the set of references that setListeners captures as final locals, plus the activity
     * itself.
     */
    public static class ListenerFields {

        protected EditText query_num;
        protected LinearLayout mid_left;
        protected LinearLayout mid_right;
        protected GzBusDb bus_data;
        protected QueryActivity this_;
    }

    public static class Unused {
    }
}
