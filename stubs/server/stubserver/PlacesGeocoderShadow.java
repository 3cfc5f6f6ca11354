/*
 * Stand-in for the platform geocoder under Robolectric (whose own shadow times out and throws):
 * a shadow of android.location.Geocoder, named in src/test/resources/robolectric.properties,
 * that looks names up in the stand-in server's places data. See README.
 */
package stubserver;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class PlacesGeocoderShadow {

    /** The places whose description holds the name, case aside, at most maxResults. */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        List<Address> addresses = new ArrayList<>();
        for (String[] row : StubServer.placesNamed(locationName)) {
            if (addresses.size() < maxResults) {
                Address address = new Address(Locale.getDefault());
                address.setAddressLine(0, row[3]);
                address.setLatitude(Double.parseDouble(row[1]));
                address.setLongitude(Double.parseDouble(row[2]));
                addresses.add(address);
            }
        }
        return addresses;
    }
}
