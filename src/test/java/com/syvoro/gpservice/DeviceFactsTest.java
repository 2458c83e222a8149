/*
 * Checks the device facts that GPService reports: version name, version code and Android level,
 * SIM country against locale, and the country of the last network fix as told by a geocoder. The
 * class runs in a Korean locale. A shadow replaces Geocoder so that one address can be planted at
 * chosen coordinates.
 */
package com.syvoro.gpservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR", shadows = DeviceFactsTest.ShadowPlaceGeocoder.class)
public class DeviceFactsTest {
    /** Plays the device's geocoding service, which knows one address, at its own coordinates. */
    @Implements(Geocoder.class)
    public static class ShadowPlaceGeocoder {
        /**
         * Static so the test can plant it before GPService's geocoder is asked; while it is null
         * every lookup gives an empty list.
         */
        static Address place;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The coordinates must match exactly as doubles, and maxResults is ignored; a fix at
            // 37.56, 126.97 with place at the same values gives that one address.
            return place != null && place.getLatitude() == latitude && place.getLongitude() == longitude
                    ? Collections.singletonList(place) : Collections.<Address>emptyList();
        }
    }

    private Activity activity;
    private GPService gpService;

    @Before
    public void setUp() {
        GPService.mInstance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        gpService = GPService.getInstance();
    }

    @Test
    public void versionsComeFromTheManifestAndDevice() {
        // These fixed values tie the test to the manifest's version fields and to the SDK level
        // Robolectric runs it at.
        assertEquals("1.0", gpService.GetBundleVersion(activity));
        assertEquals(1, gpService.GetVersionCode(activity));
        assertEquals(35, gpService.GetAndroidVersion());
    }

    @Test
    public void countryAndLanguageComeFromSimAndLocale() {
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("jp");
        // The SIM country (jp) and the locale's country (KR, from the ko-rKR qualifier) are made
        // to differ, so each call is shown to read its own source.
        assertEquals("jp", gpService.GetCounturyISO(activity));
        assertEquals("KR", gpService.GetLocaleCountry(activity));
        assertEquals("ko", gpService.GetLocaleLanguage(activity));
    }

    @Test
    public void locationCountryIsGeocodedFromTheLastNetworkFix() {
        // With no last network fix set, the expected country code is the empty string.
        assertEquals("", gpService.GetLocationCountryCode(activity));

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(37.56);
        fix.setLongitude(126.97);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        // The address shares the fix's coordinates exactly, as the shadow requires; with any other
        // values it would return no address.
        ShadowPlaceGeocoder.place = new Address(Locale.KOREA);
        ShadowPlaceGeocoder.place.setLatitude(37.56);
        ShadowPlaceGeocoder.place.setLongitude(126.97);
        ShadowPlaceGeocoder.place.setCountryCode("KR");
        assertEquals("KR", gpService.GetLocationCountryCode(activity));
    }
}
