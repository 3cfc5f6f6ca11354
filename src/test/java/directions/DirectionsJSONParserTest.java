/*
 * Tests how DirectionsJSONParser turns a directions reply into routes, each a list of string maps.
 * A route has first a map with the leg's distance text, then one with its duration text, then one
 * lat/lng map per decoded polyline point, taken across all steps in order. A reply whose routes
 * array is empty, or that has no routes key, yields an empty list.
 */
package directions;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DirectionsJSONParserTest {

    @Test
    public void routeListsDistanceDurationThenEveryDecodedPoint() throws Exception {
        // The polyline format's own example: (38.5, -120.2), (40.7, -120.95), (43.252, -126.453).
        JSONObject reply = new JSONObject("{\"routes\":[{\"legs\":[{\"distance\":{\"text\":\"1,234 km\"},"
                + "\"duration\":{\"text\":\"1 hour 5 mins\"},\"steps\":["
                + "{\"polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC_mqNvxq`@\"}},"
                + "{\"polyline\":{\"points\":\"_p~iF~ps|U\"}}]}]}]}");
        List<List<HashMap<String, String>>> routes = new DirectionsJSONParser().parse(reply);
        assertEquals(1, routes.size());
        List<HashMap<String, String>> path = routes.get(0);
        assertEquals("1,234 km", path.get(0).get("distance"));
        assertEquals("1 hour 5 mins", path.get(1).get("duration"));
        // Two header maps, plus three points from the first step and one from the second, make 6.
        assertEquals(6, path.size());
        // The second step encodes the first point again, so (38.5, -120.2) appears once more at
        // the end.
        double[][] points = {{38.5, -120.2}, {40.7, -120.95}, {43.252, -126.453}, {38.5, -120.2}};
        for (int i = 0; i < points.length; i++) {
            assertEquals(points[i][0], Double.parseDouble(path.get(i + 2).get("lat")), 1e-9);
            assertEquals(points[i][1], Double.parseDouble(path.get(i + 2).get("lng")), 1e-9);
        }
    }

    @Test
    public void replyWithoutRoutesGivesNone() throws Exception {
        assertEquals(0, new DirectionsJSONParser().parse(new JSONObject("{\"routes\":[]}")).size());
        assertEquals(0, new DirectionsJSONParser().parse(new JSONObject("{\"status\":\"REQUEST_DENIED\"}")).size());
    }
}
