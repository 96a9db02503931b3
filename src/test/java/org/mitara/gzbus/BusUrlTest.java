/*
 * Checks the route code that BusUrl writes after routeCode= for several spellings of a line, and
 * that the host of the path comes from the gzbus.server system property, with a built-in host when
 * the property is unset.
 */
package org.mitara.gzbus;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusUrlTest {
    /**
     * Keeps everything after the first routeCode= to the end of the path, so any parameter after
     * it would count as part of the code.
     */
    private static String code(String line) {
        String url = new BusUrl(line).path();
        return url.substring(url.indexOf("routeCode=") + "routeCode=".length());
    }

    @Test
    public void formsAndTheirPrecedence() {
        assertEquals("80120", code("B12"));
        assertEquals("00251", code("夜25"));
        assertEquals("00012", code("大学城1"));
        assertEquals("00030", code("3"));
        assertEquals("80050", code("夜B5"));
        assertEquals("00021", code("大学城夜2"));
    }

    @Test
    public void numberIsTheFirstDigitRunPaddedOr001() {
        assertEquals("80070", code("B7路12"));
        assertEquals("00011", code("夜"));
        assertEquals("00010", code("1234"));
    }

    @Test
    public void serverIsASettingWithTheCodesAddressAsDefault() {
        // Cleared first so that the built-in host is tested whatever an earlier test left set; the
        // finally block leaves the property unset for later tests.
        System.clearProperty("gzbus.server");
        assertEquals("http://219.136.133.172:8080/gciOuterNet/information.html?routeCode=80120",
                new BusUrl("B12").path());
        System.setProperty("gzbus.server", "localhost:8080");
        try {
            assertEquals("http://localhost:8080/gciOuterNet/information.html?routeCode=80120",
                    new BusUrl("B12").path());
        } finally {
            System.clearProperty("gzbus.server");
        }
    }
}
