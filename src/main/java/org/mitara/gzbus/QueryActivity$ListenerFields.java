package org.mitara.gzbus;

import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Fields mirror the locals that setListeners captures for its listeners.
 */
public class QueryActivity$ListenerFields {

    protected EditText query_num;
    protected LinearLayout mid_left;
    protected LinearLayout mid_right;
    protected GzBusDb bus_data;
    protected QueryActivity this_;
}
