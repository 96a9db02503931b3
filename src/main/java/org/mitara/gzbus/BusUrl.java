/*
 * Builds the query page address for a bus line typed by the user. It takes the first run of digits
 * in the line as a route number and pads it to three digits. Markers in the text add a one-digit
 * prefix and suffix. The server comes from the gzbus.server system property, with a built-in
 * default.
 */
package org.mitara.gzbus;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BusUrl {
    private String line;
    public String path() {
        String prefix_url = "http://" + System.getProperty("gzbus.server", "219.136.133.172:8080")
                + "/gciOuterNet/information.html?routeCode=";
        String url = prefix_url;
        Pattern num_pattern = Pattern.compile("(\\d+)");
        Boolean has_B = this.line.contains("B");
        Boolean has_night = this.line.contains("夜");
        Boolean has_uni_city = this.line.contains("大学城");
        Matcher m = num_pattern.matcher(this.line);
        String line_number = "001";
        // Only runs of up to three digits count; with no digits, or four or more, the route stays
        // "001". For example, "12" becomes "012".
        if (m.find() && m.group(1).length() < 4) {
            line_number = m.group(1);
            // pad the route number to three digits
            for (int i = 0, len = 3 - line_number.length(); i < len; i++) {
                line_number = "0".concat(line_number);
            }
        }
        Log.d("BusUrl", line_number);
        // B wins over 夜, which wins over 大学城. Example: "B12" gives routeCode=80120, "夜5" gives
        // 00051, and "大学城3" gives 00032.
        if (has_B) {
            url = url.concat("8").concat(line_number).concat("0");
        } else if (has_night) {
            url = url.concat("0").concat(line_number).concat("1");
        } else if (has_uni_city) {
            url = url.concat("0").concat(line_number).concat("2");
        } else {
            url = url.concat("0").concat(line_number).concat("0");
        }
        return url;
    }
    public BusUrl(String line) {
        this.line = line;
    }
    public static void main(String[] args) {
    }
    
}
