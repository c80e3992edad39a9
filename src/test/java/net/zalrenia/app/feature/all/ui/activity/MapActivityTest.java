/*
 * Opens a venue's screen from the app's deep-link intent, waits until its address has loaded, taps
 * the address, and opens the map screen from the intent that tap started. The test then checks the
 * address, the venue name shown as the subtitle, and the coordinates read straight from the
 * intent.
 */
package net.zalrenia.app.feature.all.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import app.deeplink.IntentFactory;
import host.Screens;
import host.TestBackend;
import net.zalrenia.app.R;
import net.zalrenia.core.CoreApp;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A venue's map, opened from its address on the venue screen. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void venueAddressOpensMapOfVenue() {
        Activity venue = Screens.open(IntentFactory.INSTANCE.venueItemIntent(CoreApp.getInstance(), 100));
        // The click is made only after the address text has arrived from the backend.
        assertTrue(Screens.await(() -> ((TextView) venue.findViewById(R.id.addressButton)).getText().toString().contains("Vodičkova 36")));
        venue.findViewById(R.id.addressButton).performClick();
        Intent next = shadowOf(venue).getNextStartedActivity();
        MapActivity map = Screens.open(next);
        assertEquals("Vodičkova 36, Praha 1", ((TextView) map.findViewById(R.id.address)).getText().toString());
        assertEquals("Lucerna Music Bar", map.getSupportActionBar().getSubtitle().toString());
        // The coordinates travel as a parcelable LatLng inside the nested "data" bundle; the
        // deltas allow 1e-6 degrees of rounding.
        com.google.android.gms.maps.model.LatLng at = next.getBundleExtra("data").getParcelable("coords");
        assertEquals(50.0812, at.latitude, 1e-6);
        assertEquals(14.4251, at.longitude, 1e-6);
    }
}
