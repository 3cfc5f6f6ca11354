/*
 * Turns a Directions JSON reply into lists of string maps, one list per route, decoding each
 * step's encoded polyline into latitude/longitude entries. A missing key or wrong type stops
 * parsing and prints the stack trace. The routes completed before that point are returned, so the
 * failing route and every route after it are dropped.
 */
package directions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Directions API reply. Each route becomes one list: {"distance": text} and
 * {"duration": text} of its first leg, then a {"lat", "lng"} map for every point of every step.
 */
public class DirectionsJSONParser {

    public List<List<HashMap<String, String>>> parse(JSONObject jObject) {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        try {
            JSONArray jRoutes = jObject.getJSONArray("routes");
            for (int i = 0; i < jRoutes.length(); i++) {
                List<HashMap<String, String>> path = new ArrayList<>();
                JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
                for (int j = 0; j < jLegs.length(); j++) {
                    JSONObject jLeg = jLegs.getJSONObject(j);
                    // Only the first leg supplies distance and duration. Later legs, such as those
                    // between via points, add only their points, so the two figures cover the
                    // first leg alone.
                    if (j == 0) {
                        path.add(entry("distance", jLeg.getJSONObject("distance").getString("text")));
                        path.add(entry("duration", jLeg.getJSONObject("duration").getString("text")));
                    }
                    JSONArray jSteps = jLeg.getJSONArray("steps");
                    for (int k = 0; k < jSteps.length(); k++) {
                        String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                        // Points from successive steps and legs are appended in order, so each
                        // route's list reads as one continuous line.
                        for (double[] point : decodePoly(polyline)) {
                            HashMap<String, String> hm = entry("lat", Double.toString(point[0]));
                            hm.put("lng", Double.toString(point[1]));
                            path.add(hm);
                        }
                    }
                }
                routes.add(path);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return routes;
    }

    /**
     * Builds a map that holds a single key, the form used for the distance and duration entries.
     */
    private static HashMap<String, String> entry(String key, String value) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put(key, value);
        return hm;
    }

    /**
     * Decodes Google's encoded polyline format: each coordinate is the difference to the one
     * before, in 1e-5 degrees, zigzag-signed and written five bits a character from '?' on.
     */
    private static List<double[]> decodePoly(String encoded) {
        List<double[]> poly = new ArrayList<>();
        // lat and lng build up across the whole string, because each decoded pair is an offset
        // from the previous point.
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int d = 0; d < 2; d++) {
                int b, shift = 0, result = 0;
                do {
                    // Subtracting 63 turns the character into a 6-bit group. Its low five bits are
                    // data, and bit 0x20 means more groups follow for this value.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // The low bit carries the sign. 65 is odd, so the value is ~(65 >> 1) = -33. An
                // even 4 would give 4 >> 1 = 2.
                delta[d] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            // Dividing by 1E5 turns the running totals into degrees; for example, -33 becomes
            // -0.00033.
            poly.add(new double[]{lat / 1E5, lng / 1E5});
        }
        return poly;
    }
}
