/*
 * Parses a fetched route page into station names and per-station bus counts for two directions. It
 * also reads the route name and each direction's service-time text. The constructor runs the whole
 * parse at once, filling all fields. Afterwards, display_list combines one direction's stations,
 * counts and time text into the lines the screen shows.
 */
package org.mitara.gzbus;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class StationLocation {
    private ArrayList first_station_list;
    private ArrayList second_station_list;
    private ArrayList first_bus_count_list;
    private ArrayList second_bus_count_list;
    private String route_name;
    private String first_start_end_time;
    private String second_start_end_time;
    private Document doc;

    /**
     * Collects each matched element's text in document order; an empty selection gives an empty
     * list.
     */
    public ArrayList parse_station_list(Elements t) {
        ArrayList st_list = new ArrayList();
        Iterator it = t.iterator();
        while (it.hasNext()) {
            Element e = (Element) it.next();
            st_list.add(e.text());
        }
        Log.d("StationLocation", "station_list.size=" + String.valueOf(st_list.size()));
        return st_list;
    }
    /**
     * Produces exactly one entry per cell, so positions line up with the page's columns. Example:
     * a first child with alt text "2 bus" gives "2", and an empty cell gives " ".
     */
    public ArrayList parse_bus_count_list(Elements t) {
        ArrayList bus_count_list = new ArrayList();
        int length = t.size();
        Pattern num_pattern = Pattern.compile("(\\d+)");
        for (int i = 0; i < length; i++) {
            // A cell with children yields the first digit run of its first child's alt text. If
            // that text has no digits, or the cell is empty, a " " placeholder keeps the slot.
            if ( t.get(i).children().size() > 0) {
                String tmp = t.get(i).children().first().attr("alt");
                Matcher m = num_pattern.matcher(tmp);
                if (m.find()) {
                    String bus_count = m.group(1);
                    Log.d("QueryActivity", bus_count);
                    bus_count_list.add(bus_count);
                } else
                    bus_count_list.add(" ");
            } else
                bus_count_list.add(" ");
        }
        Log.d("StationLocation", "bus_count.size=" + String.valueOf(bus_count_list.size()));
        return bus_count_list;
    }
    public ArrayList parse(Document doc) {
        // Stations are recognised by cell width: width 20 holds the first direction and width 5
        // the second. The bus counts come from the cells of nested table rows 1 and 4.
        Elements first_station_tds = doc.select("td[width=20]");                   
        Elements second_station_tds = doc.select("td[width=5]");
        Elements all_useful_trs = doc.select("table tbody tr td table tbody tr");
        // The ~= selector matches the style attribute by regular expression. The route name is the
        // first font sized 40pt, and the first direction's time is the first 9pt font. The second
        // direction's time is the last font whose style matches font-size.*9pt;.
        route_name = doc.select("font[style~=(font-size: 40pt;)").first().text().trim();
        first_start_end_time = doc.select("font[style~=(font-size: 9pt;)").first().text().trim();
        second_start_end_time = doc.select("font[style~=(font-size.*9pt;)").last().text().trim();
        first_station_list = parse_station_list(first_station_tds);
        second_station_list = parse_station_list(second_station_tds);
        first_bus_count_list = parse_bus_count_list( all_useful_trs.get(1).children() );
        second_bus_count_list = parse_bus_count_list( all_useful_trs.get(4).children() );
        // The constructor ignores this return value; the results are read through the fields.
        return second_bus_count_list;
    }
    
    public StationLocation(Document doc) {
        this.doc = doc;
        parse(doc);
    }

    /**
     * These getters return the field lists themselves, so a caller that changes one changes this
     * object's state.
     */
    public ArrayList first_station_list() {
        return this.first_station_list;
    }
    public ArrayList second_station_list() {
        return this.second_station_list;
    }
    public ArrayList first_bus_position_count_list() {
        return this.first_bus_count_list;
    }
    public ArrayList second_bus_position_count_list() {
        return this.second_bus_count_list;
    }
    /**
     * Count slot j+1 is paired with station j, so slot 0 is never shown beside a station. The
     * header is added only when there is at least one station, so an empty station list gives an
     * empty result.
     */
    public ArrayList display_list(ArrayList station_list, ArrayList bus_count_list, String start_end_time) {
        ArrayList d_list = new ArrayList();
        for (int j = 0; j < station_list.size(); j++) {
            if ( j == 0) {
                d_list.add(route_name);
                String direction = " 开往 ".concat(station_list.get(station_list.size()-1).toString());
                d_list.add(direction);
                d_list.add(start_end_time);
                int bus_count = 0;
                int bus_count_endpoint = 0;
                for (int k = 0; k < bus_count_list.size(); k++) {
                    String m = bus_count_list.get(k).toString();
                    if ( !m.contentEquals(" ") ) {
                        int number = Integer.valueOf(m);
                        bus_count  += number;
                        // Only slot 1 and the last slot count as endpoints. Example: counts [" ",
                        // "1", " ", "2"] give a total of 3, with endpoints 1 + 2 = 3, so the
                        // middle count is 0.
                        Boolean endpoint_condition = (k == 1) || k == bus_count_list.size() - 1;
                        if ( endpoint_condition )
                            bus_count_endpoint += number;
                    }
                }
                int bus_count_middle = bus_count - bus_count_endpoint;
                d_list.add("共有".concat(String.valueOf(bus_count)).concat("辆车"));
                d_list.add("途中".concat(String.valueOf(bus_count_middle)).concat("辆车"));
                d_list.add("");
            }
            String s = bus_count_list.get(j+1).toString();
            // Each station line is its count, or the " " placeholder, followed by a space and the
            // station name; for the example above, "1 S1", "  S2" and "2 S3".
            d_list.add(s.concat(" ").concat(station_list.get(j).toString()));
        }
        return d_list;
    }
    public ArrayList first_display_list() {
        return display_list(this.first_station_list, this.first_bus_count_list, this.first_start_end_time);
    }
    public ArrayList second_display_list() {
        return display_list(this.second_station_list, this.second_bus_count_list, this.second_start_end_time);
    }

    public static void main(String[] args) {
    }
}
