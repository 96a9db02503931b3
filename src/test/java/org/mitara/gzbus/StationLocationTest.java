/*
 * Builds small pages with a 40pt route name, two 9pt time texts and a nested table, parses them
 * with Jsoup, and checks the lines that StationLocation produces for each direction.
 */
package org.mitara.gzbus;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StationLocationTest {
    // Rows 0 to 2 of the inner table are direction 1's, rows 3 to 5 direction 2's.
    private static StationLocation parse(String innerRows) {
        // Only the inner rows vary between tests; the name R1 and the times T1 for direction 1 and
        // T2 for direction 2 are always the same.
        return new StationLocation(Jsoup.parse("<font style=\"font-size: 40pt;\">R1</font>"
                + "<font style=\"font-size: 9pt;\">T1</font><font style=\"font-size: 9pt;\">T2</font>"
                + "<table><tr><td><table>" + innerRows + "</table></td></tr></table>"));
    }

    @Test
    public void countsTotalsEndpointsAndSkippedSlots() {
        // Direction 1 has stations A to D with 2, 1, no and 3 buses, so its total is 2+1+0+3=6,
        // and D, the last station, is the destination in the header.
        StationLocation route = parse(
                "<tr><td></td><td width=20>A</td><td width=20>B</td><td width=20>C</td><td width=20>D</td></tr>"
                + "<tr><td></td><td><img alt=\"2辆\"></td><td><img alt=\"1辆\"></td><td></td>"
                + "<td><img alt=\"3辆\"></td></tr><tr><td></td></tr>"
                + "<tr><td></td><td width=5>E</td><td width=5>F</td></tr>"
                + "<tr><td></td><td><img alt=\"满\"></td><td><img alt=\"1辆\"></td><td><img alt=\"2辆\"></td></tr>"
                + "<tr><td></td></tr>");
        assertEquals(Arrays.asList("R1", " 开往 D", "T1", "共有6辆车", "途中1辆车", "",
                "2 A", "1 B", "  C", "3 D"), route.first_display_list());
        // An alt without digits keeps its slot as " ", so E and F keep their own cells' counts.
        assertEquals(Arrays.asList(" ", " ", "1", "2"), route.second_bus_position_count_list());
        // Direction 2 is headed for F, its last station, and its total of 3 comes from the 1 and 2
        // counts.
        assertEquals(Arrays.asList("R1", " 开往 F", "T2", "共有3辆车", "途中1辆车", "",
                "  E", "1 F"), route.second_display_list());
    }

    @Test
    public void noStationsGiveAnEmptyDisplay() {
        // Rows with no station cells give no lines at all, not even the header rows.
        StationLocation route = parse("<tr><td></td></tr><tr><td></td></tr><tr><td></td></tr>"
                + "<tr><td></td></tr><tr><td></td></tr>");
        assertEquals(Collections.emptyList(), route.first_display_list());
    }
}
